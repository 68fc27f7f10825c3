package t3.utils.export;

import t3.utils.CheckState;

/**
 * One thing an import writes: a source bound to a target database and collection.
 */
public interface ImportItem {

	/**
	 * @return whether the item is imported
	 */
	boolean isEnabled();

	/**
	 * @return whether the item is chosen: as it is enabled, unless it stands for several items
	 */
	default CheckState getCheckState() {
		// This default knows only checked or unchecked, so a middle state needs an override.
		return CheckState.fromBoolean(isEnabled());
	}

	/**
	 * @return what the item is read from
	 */
	Object getSourceItem();

	String getTargetDatabase();

	String getTargetCollection();

	void setTargetCollection(String name);

	/**
	 * @return the settings of the item
	 */
	default ImportSettings getSettings() {
		// A new object each call, so changes to one are not kept by the item.
		return new ImportSettings();
	}
}
