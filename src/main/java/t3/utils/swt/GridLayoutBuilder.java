/*
 * Sets column count, spacing and margins on a single GridLayout through chained calls, and build
 * hands out that same object.
 */
package t3.utils.swt;

import org.eclipse.swt.layout.GridLayout;

/**
 * Builds a {@link GridLayout} step by step.
 */
public final class GridLayoutBuilder {

	/**
	 * build returns this instance itself, so a builder reused after build keeps changing the
	 * layout already set on a composite.
	 */
	private final GridLayout layout = new GridLayout();

	private GridLayoutBuilder() {
	}

	public static GridLayoutBuilder create() {
		return new GridLayoutBuilder();
	}

	public GridLayoutBuilder numColumns(int columns) {
		layout.numColumns = columns;
		return this;
	}

	public GridLayoutBuilder spacing(int horizontal, int vertical) {
		layout.horizontalSpacing = horizontal;
		layout.verticalSpacing = vertical;
		return this;
	}

	/**
	 * Arguments run left, top, right, bottom, not the horizontal-then-vertical order of spacing.
	 */
	public GridLayoutBuilder margins(int left, int top, int right, int bottom) {
		layout.marginLeft = left;
		layout.marginTop = top;
		layout.marginRight = right;
		layout.marginBottom = bottom;
		return this;
	}

	public GridLayout build() {
		return layout;
	}
}
