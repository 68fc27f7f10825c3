/*
 * Names a collection by saved connection id, database and collection, opens it through the
 * connection manager, and saves it back under the same map keys it was read from.
 */
package t3.dataman.gui.reschema;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;

/**
 * A collection on a saved connection that a reschema node reads or writes.
 */
public class ReschemaOutput {

	private final UUID connectionId;
	private final String database;
	private final String collection;

	ReschemaOutput(Map map) {
		// A missing or malformed connectionId string throws here, when the map is read.
		connectionId = UUID.fromString((String) map.get("connectionId"));
		database = (String) map.get("database");
		collection = (String) map.get("collection");
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	/**
	 * @throws IllegalStateException when the saved connection no longer exists
	 */
	MongoCollection<Document> open() {
		DbConnections connection = ConnectionManager.getInstance().connect(connectionId);
		if (connection == null) {
			throw new IllegalStateException("The connection of " + database + "." + collection + " no longer exists.");
		}
		return connection.getDatabase(database).getCollection(collection);
	}

	Map toMap() {
		Map map = new HashMap();
		// Stored as a string so the constructor can parse it back, letting toMap and the
		// constructor round-trip.
		map.put("connectionId", connectionId.toString());
		map.put("database", database);
		map.put("collection", collection);
		return map;
	}
}
