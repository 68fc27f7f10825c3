/*
 * Pairs the target database and collection names of one import choice; toString joins them with a
 * dot, so "shop" and "orders" show as "shop.orders".
 */
package t3.utils.export.formatoptions;

/**
 * The database and collection a chosen collection is imported into.
 */
public class FormatOption {

	private final String databaseName;
	private final String collectionName;

	public FormatOption(String databaseName, String collectionName) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	@Override
	public String toString() {
		// A null name prints as "null", as string concatenation does.
		return databaseName + "." + collectionName;
	}
}
