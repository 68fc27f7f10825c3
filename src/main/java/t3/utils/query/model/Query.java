package t3.utils.query.model;

/**
 * A query that runs against one collection of one database.
 */
public abstract class Query implements QueryNode {

	/**
	 * Both names are fixed at construction, so a query never moves to another collection.
	 */
	private final String databaseName;
	private final String collectionName;

	protected Query(String databaseName, String collectionName) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}
}
