package t3.utils.migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.connman.ConnectionInfo;

/**
 * A migration from a SQL database into a MongoDB connection: the job's id, the target connection and the tables
 * (items) to migrate. The connection objects are kept beside the map, not in it.
 */
public class MigrationFromSqlJob {

	private UUID jobId;
	private UUID connectionId;
	private List<String> items = new ArrayList<>();
	private SqlConnectionInfo sourceConnectionInfo;
	private ConnectionInfo targetConnectionInfo;

	public static MigrationFromSqlJob fromMap(Map map) {
		MigrationFromSqlJob job = new MigrationFromSqlJob();
		job.jobId = map.get("jobId") == null ? UUID.randomUUID() : UUID.fromString((String) map.get("jobId"));
		job.connectionId = map.get("connectionId") == null ? null : UUID.fromString((String) map.get("connectionId"));
		if (map.get("items") != null) {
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
		map.put("items", new ArrayList<>(items));
		return map;
	}

	/**
	 * @return the same job, with the same id
	 */
	public MigrationFromSqlJob copy() {
		MigrationFromSqlJob copy = fromMap(toMap(true));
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
}
