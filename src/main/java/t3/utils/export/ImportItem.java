package t3.utils.export;

/**
 * One thing an import writes: a source bound to a target database and collection.
 */
public interface ImportItem {

	String getTargetDatabase();

	String getTargetCollection();

	void setTargetCollection(String name);

	/**
	 * @return the settings of the item
	 */
	default ImportSettings getSettings() {
		return new ImportSettings();
	}
}
