package t3.sqlnosql.connection;

/**
 * The SQL database a migration reads from, kept beside the migration's saved map.
 */
public class SqlConnectionInfo {
}
