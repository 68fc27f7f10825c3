package t3.utils.migration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.bson.Document;
import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.types.Decimal128;

import com.mongodb.MongoClientSettings;

import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;

/**
 * A migration from a SQL database into a MongoDB connection: the job's id, the target connection and database, and
 * the tables (items) to migrate. The connection objects are kept beside the map, not in it. Running it writes each
 * table's rows, one document a row and one field a column, to the collection of the table's name.
 */
public class MigrationFromSqlJob implements Callable<String> {

	private UUID jobId;
	private UUID connectionId;
	private String database;
	private List<String> items = new ArrayList<>();
	private SqlConnectionInfo sourceConnectionInfo;
	private ConnectionInfo targetConnectionInfo;

	public static MigrationFromSqlJob fromMap(Map map) {
		MigrationFromSqlJob job = new MigrationFromSqlJob();
		// A missing id gives a fresh random id, which is how duplicate() gets a new one; a
		// malformed id throws IllegalArgumentException.
		job.jobId = map.get("jobId") == null ? UUID.randomUUID() : UUID.fromString((String) map.get("jobId"));
		job.connectionId = map.get("connectionId") == null ? null : UUID.fromString((String) map.get("connectionId"));
		job.database = (String) map.get("database");
		if (map.get("items") != null) {
			// Copied, so the job and the map never share one list.
			job.items = new ArrayList<>((List<String>) map.get("items"));
		}
		return job;
	}

	/**
	 * @param withJobId whether the job's id is written; a map without it reads back with a new id
	 */
	public Map toMap(boolean withJobId) {
		Map map = new HashMap();
		if (withJobId) {
			map.put("jobId", jobId.toString());
		}
		map.put("connectionId", connectionId == null ? null : connectionId.toString());
		map.put("database", database);
		// A copy, so changing the returned map leaves the job's tables as they were.
		map.put("items", new ArrayList<>(items));
		return map;
	}

	/**
	 * @return the same job, with the same id
	 */
	public MigrationFromSqlJob copy() {
		MigrationFromSqlJob copy = fromMap(toMap(true));
		// The connection objects are not in the map, so they are passed on by reference.
		copy.sourceConnectionInfo = sourceConnectionInfo;
		copy.targetConnectionInfo = targetConnectionInfo;
		return copy;
	}

	/**
	 * @return the same job under a new id
	 */
	public MigrationFromSqlJob duplicate() {
		MigrationFromSqlJob copy = fromMap(toMap(false));
		copy.sourceConnectionInfo = sourceConnectionInfo;
		copy.targetConnectionInfo = targetConnectionInfo;
		return copy;
	}

	/**
	 * @return the MongoDB connection the job writes to
	 */
	public UUID getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(UUID connectionId) {
		this.connectionId = connectionId;
	}

	/**
	 * @return the target database
	 */
	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	 * @return the saved connection the job refers to: its target
	 */
	public UUID getReferencedId() {
		return connectionId;
	}

	public List<String> getItems() {
		return items;
	}

	public String getDescription() {
		return "Migration from SQL: " + items.size() + " table(s)";
	}

	public SqlConnectionInfo getSourceConnectionInfo() {
		return sourceConnectionInfo;
	}

	public void setSourceConnectionInfo(SqlConnectionInfo sourceConnectionInfo) {
		this.sourceConnectionInfo = sourceConnectionInfo;
	}

	public ConnectionInfo getTargetConnectionInfo() {
		return targetConnectionInfo;
	}

	public void setTargetConnectionInfo(ConnectionInfo targetConnectionInfo) {
		this.targetConnectionInfo = targetConnectionInfo;
	}

	/**
	 * @return how many rows of each table were written, one table a line
	 */
	@Override
	public String call() throws SQLException {
		// Returns before any connection is made, so an empty job needs neither connection.
		if (items.isEmpty()) {
			return "nothing to do";
		}
		DbConnections target = ConnectionManager.getInstance().connect(connectionId);
		if (target == null || sourceConnectionInfo == null) {
			throw new IllegalStateException("The source or the target connection of the migration is not set.");
		}
		List<String> done = new ArrayList<>();
		try (Connection sql = sourceConnectionInfo.open(); Statement statement = sql.createStatement()) {
			// JDBC gives a space when the database cannot quote identifiers; trimmed to empty,
			// table names are then used unquoted.
			String quote = sql.getMetaData().getIdentifierQuoteString().trim();
			for (String table : items) {
				// All rows of one table are held in memory and inserted in a single insertMany.
				List<Document> documents = new ArrayList<>();
				// Quotes inside the name are doubled, e.g. with the quote " the table a"b becomes
				// "a""b".
				try (ResultSet rows = statement.executeQuery("SELECT * FROM " + quote + table.replace(quote, quote + quote) + quote)) {
					ResultSetMetaData columns = rows.getMetaData();
					while (rows.next()) {
						Document document = new Document();
						// JDBC columns count from 1; a repeated column label overwrites the
						// earlier value in the document.
						for (int column = 1; column <= columns.getColumnCount(); column++) {
							document.put(columns.getColumnLabel(column), toBson(rows.getObject(column)));
						}
						documents.add(document);
					}
				}
				// insertMany rejects an empty list, so an empty table inserts nothing but is still
				// reported with 0 rows.
				if (!documents.isEmpty()) {
					target.getDatabase(database).getCollection(table).insertMany(documents);
				}
				// One line per table, in the order of items.
				done.add(documents.size() + " row(s) of " + table + " written to " + database + "." + table);
			}
		}
		return String.join("\n", done);
	}

	/**
	 * @return the value as the driver writes it: dates as BSON dates, exact numbers as decimals, and values of types
	 *         the driver has no codec for as their text
	 */
	private static Object toBson(Object value) {
		// java.sql dates, times and timestamps subclass java.util.Date; the plain Date keeps
		// milliseconds only, so a Timestamp's finer nanos are dropped.
		if (value instanceof java.util.Date) {
			return new Date(((java.util.Date) value).getTime());
		}
		// Decimal128 holds at most 34 significant digits; a value it cannot hold exactly throws
		// NumberFormatException, which ends the whole job.
		if (value instanceof BigInteger) {
			return new Decimal128(new BigDecimal((BigInteger) value));
		}
		if (value instanceof BigDecimal) {
			return new Decimal128((BigDecimal) value);
		}
		// Null is written as BSON null and a byte array as binary data.
		if (value == null || value instanceof byte[]) {
			return value;
		}
		try {
			// Only the lookup matters: it throws CodecConfigurationException for a class the
			// default registry cannot encode.
			MongoClientSettings.getDefaultCodecRegistry().get(value.getClass());
			// A UUID passes the codec check but is still written as its text.
			return value instanceof UUID ? value.toString() : value;
		} catch (CodecConfigurationException e) {
			return value.toString();
		}
	}
}
