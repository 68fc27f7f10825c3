package t3.sqlnosql.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQL database a migration reads from, kept beside the migration's saved map: what a JDBC connection needs.
 */
public class SqlConnectionInfo {

	private final String url;
	private final String user;
	private final String password;

	/**
	 * @param url the JDBC URL, such as {@code jdbc:postgresql://localhost/db}
	 */
	public SqlConnectionInfo(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Each call opens a new connection, which the caller must close.
	 */
	public Connection open() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * @return the names of the tables of the connection's database (its current schema where it has schemas)
	 */
	public List<String> getTables() throws SQLException {
		List<String> tables = new ArrayList<>();
		// This connection is opened and closed within the call. The current catalog and schema
		// narrow the search, "%" matches every name, and only type TABLE is listed, so views are
		// left out.
		try (Connection connection = open();
				ResultSet found = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%",
						new String[] { "TABLE" })) {
			while (found.next()) {
				tables.add(found.getString("TABLE_NAME"));
			}
		}
		return tables;
	}
}
