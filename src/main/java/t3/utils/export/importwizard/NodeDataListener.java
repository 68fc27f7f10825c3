package t3.utils.export.importwizard;

/**
 * Told when the user changed a node of the import tree: its check box or its name.
 */
interface NodeDataListener {

	/**
	 * Gets the changed node, a database or a collection.
	 */
	void nodeDataChanged(ImportNode node);
}
