/*
 * Holds where an import writes to: a connection id, database, collection and ImportMode, with the
 * id exposed as the ConnectionRef id. toMap and the map constructor convert it to and from a map
 * of strings. A saved target can therefore be read back, and a null connection id stays null both
 * ways.
 */
package t3.utils.export.units;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.ImportMode;
import t3.utils.export.unit.ConnectionRef;

/**
 * Where a unit imports to: a saved connection, a database, a collection and how documents are written.
 */
public class ImportTarget implements ConnectionRef {

	private final UUID connectionId;
	private final String database;
	private final String collection;
	private final ImportMode mode;

	public ImportTarget(UUID connectionId, String database, String collection, ImportMode mode) {
		this.connectionId = connectionId;
		this.database = database;
		this.collection = collection;
		this.mode = mode;
	}

	/**
	 * Reads the map that toMap writes. The mode must be present and name an ImportMode constant;
	 * otherwise valueOf throws, and a null mode gives a NullPointerException.
	 */
	ImportTarget(Map map) {
		this(map.get("connectionId") == null ? null : UUID.fromString((String) map.get("connectionId")),
				(String) map.get("database"), (String) map.get("collection"), ImportMode.valueOf((String) map.get("mode")));
	}

	@Override
	public UUID getId() {
		return connectionId;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	public ImportMode getMode() {
		return mode;
	}

	Map toMap() {
		Map map = new HashMap();
		map.put("connectionId", connectionId == null ? null : connectionId.toString());
		map.put("database", database);
		map.put("collection", collection);
		map.put("mode", mode.name());
		return map;
	}
}
