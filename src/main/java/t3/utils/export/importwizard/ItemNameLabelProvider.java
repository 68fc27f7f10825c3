/*
 * Column labels for import items: both the text and the tooltip are the source item's toString, so
 * a long source can still be read on hover.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.export.ImportItem;

/** Shows the item's source as text and tooltip */
class ItemNameLabelProvider extends ColumnLabelProvider {

	private ItemNameLabelProvider() {}

	@Override
	public String getText(Object element) {
		final var item = (ImportItem) element;
		return item.getSourceItem().toString();
	}

	@Override
	public String getToolTipText(Object element) {
		final var item = (ImportItem) element;
		return item.getSourceItem().toString();
	}

}
