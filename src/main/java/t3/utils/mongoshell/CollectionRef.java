/*
 * Pairs a database name with a collection name, and neither can change after creation.
 */
package t3.utils.mongoshell;

/**
 * A collection of a database, by name.
 */
public class CollectionRef {

    private final String database;
    private final String collection;

    /**
     * Package-private, so only code in this package creates these references.
     */
    CollectionRef(final String database, final String collection) {
        this.database = database;
        this.collection = collection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }
}
