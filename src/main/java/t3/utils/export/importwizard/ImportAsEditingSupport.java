/*
 * Edits a tree node's import name in place: it reads and writes the node's name, then refreshes
 * the viewer and notifies the view's node listeners.
 */
package t3.utils.export.importwizard;

import t3.utils.swt.TextEditingSupport;

/**
 * Renames a node in the "Import as" column and tells the view's node listeners.
 */
class ImportAsEditingSupport extends TextEditingSupport {

	final ImportTreeView view;

	ImportAsEditingSupport(ImportTreeView view) {
		super(view.treeViewer);
		this.view = view;
	}

	@Override
	protected Object getValue(Object element) {
		return ((ImportNode) element).getName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		ImportNode node = (ImportNode) element;
		node.setName((String) value);
		// Children are refreshed as well because their tooltips show the parent's name as the
		// database part of the target namespace.
		view.treeViewer.update(node.hasChildren() ? node.getChildren().toArray() : new Object[0], null);
		view.treeViewer.update(node, null);
		view.listeners.forEach(listener -> listener.nodeDataChanged(node));
	}
}
