/*
 * Label provider for import table rows: the text is the row name, and disabled rows are drawn in
 * the view's disabled color.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

class ImportTabLabelProvider extends ColumnLabelProvider {
	final ImportTabView view;

	ImportTabLabelProvider(ImportTabView view) {
		this.view = view;
	}

	public String rowText(ImportRow element) {
		return element.getName();
	}

	public Color rowForeground(ImportRow element) {
		Color foreground = super.getForeground(element);
		if(!element.isEnabled()) {
			foreground = this.view.disabledColor;
		}
		return foreground;
	}

	/**
	 * Both overrides cast the element, so every element shown in this column must be an ImportRow.
	 */
	@Override
	public Color getForeground(Object element) {
		return rowForeground((ImportRow) element);
	}

	@Override
	public String getText(Object element) {
		return rowText((ImportRow) element);
	}
}
