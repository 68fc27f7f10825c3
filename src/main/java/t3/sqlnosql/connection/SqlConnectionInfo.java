package t3.sqlnosql.connection;

/**
 * The SQL database a migration reads from: its name and JDBC URL.
 */
public class SqlConnectionInfo {

	private final String name;
	private final String url;

	public SqlConnectionInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
