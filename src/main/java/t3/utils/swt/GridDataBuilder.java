/*
 * Sets alignment, grab and span on a single GridData through chained calls, and build hands out
 * that same object.
 */
package t3.utils.swt;

import org.eclipse.swt.layout.GridData;

/**
 * Builds a {@link GridData} step by step.
 */
public final class GridDataBuilder {

	/**
	 * build returns this instance itself rather than a copy, so calls made after build still
	 * change layout data already given to a control.
	 */
	private final GridData data = new GridData();

	private GridDataBuilder() {
	}

	public static GridDataBuilder create() {
		return new GridDataBuilder();
	}

	/**
	 * Each setter returns this, so calls chain in any order.
	 */
	public GridDataBuilder align(int horizontal, int vertical) {
		data.horizontalAlignment = horizontal;
		data.verticalAlignment = vertical;
		return this;
	}

	public GridDataBuilder grab(boolean horizontal, boolean vertical) {
		data.grabExcessHorizontalSpace = horizontal;
		data.grabExcessVerticalSpace = vertical;
		return this;
	}

	public GridDataBuilder span(int columns, int rows) {
		data.horizontalSpan = columns;
		data.verticalSpan = rows;
		return this;
	}

	public GridData build() {
		return data;
	}
}
