package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The name a node is imported as, with the target namespace as its tooltip.
 */
class ImportAsLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		return ((ImportNode) element).getName();
	}

	@Override
	public String getToolTipText(Object element) {
		ImportNode node = (ImportNode) element;
		// A node without a parent is a database; a collection shows parent and name, such as
		// 'shop.sales'.
		return (node.getParent() == null ? "Will be imported into database '" + node.getName()
				: "Will be imported into collection '" + node.getParent().getName() + "." + node.getName()) + "'\n\nDouble-click to change";
	}
}
