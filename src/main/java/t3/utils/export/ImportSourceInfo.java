package t3.utils.export;

import t3.utils.connman.DbConnections;

/**
 * Describes the source of an import: its type, its connection, database and collection (null until all are
 * chosen), and what keeps it from being used.
 */
public interface ImportSourceInfo {

	String getSourceTypeName();

	String getConnectionName();

	String getDatabaseName();

	String getCollectionName();

	String getConnectionDescription();

	String getConnectionDetails();

	/**
	 * @return why the source cannot be used yet, or null
	 */
	String getValidationError();

	boolean isReadOnly();

	/**
	 * @return the connection's name, empty for none
	 */
	default String describeConnection(DbConnections connection) {
		// A source whose connection is not chosen yet shows empty text, not an error.
		return connection == null ? "" : connection.getName();
	}

	/**
	 * @return the connection's name and hosts, empty for none
	 */
	default String describeConnectionDetails(DbConnections connection) {
		// The description comes from the connection's config; a null connection gives empty text.
		return connection == null ? "" : connection.getConnectionConfig().getDescription();
	}
}
