package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The name a node has in the source.
 */
class NameLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		// Shows the node's key, the name it was created with.
		return ((ImportNode) element).getKey();
	}
}
