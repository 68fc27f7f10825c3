package t3.comparison;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One side of a comparison: a collection on a saved connection, and the filter query, in the shell's syntax, that
 * picks its documents (empty for all).
 */
public class CollectionConfig {

    private final UUID connectionId;
    private final String databaseName;
    private final String collectionName;
    private final String query;

    public CollectionConfig(UUID connectionId, String databaseName, String collectionName, String query) {
        this.connectionId = connectionId;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.query = query;
    }

    /**
     * Reads a version-1 map, which holds no connection: its id is given.
     */
    public static CollectionConfig fromMap(Map map, UUID connectionId) {
        // Missing keys give null fields. A value that is not a String throws ClassCastException.
        return new CollectionConfig(connectionId, (String) map.get("databaseName"), (String) map.get("collectionName"),
                (String) map.get("query"));
    }

    /**
     * Reads the map that toMap() wrote.
     */
    public static CollectionConfig fromMapV2(Map map) {
        String connectionId = (String) map.get("connectionId");
        // A missing id gives a config with no connection. A malformed id makes UUID.fromString
        // throw IllegalArgumentException.
        return fromMap(map, connectionId == null ? null : UUID.fromString(connectionId));
    }

    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The id is stored as text for fromMapV2 to read back; a null id stays a null entry. The
        // LinkedHashMap keeps this key order.
        map.put("connectionId", connectionId == null ? null : connectionId.toString());
        map.put("databaseName", databaseName);
        map.put("collectionName", collectionName);
        map.put("query", query);
        return map;
    }

    /**
     * @return the id of the saved connection, or null when none is chosen yet
     */
    public UUID getConnectionId() {
        return connectionId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        // Labels show only database and collection, e.g. "shop.orders"; the query is left out.
        return databaseName + "." + collectionName;
    }
}
