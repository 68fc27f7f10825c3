/*
 * Writes a database reference as DBRef(collection, id[, database]), accepting a DBRef or a
 * BsonDbPointer. Each part goes through the shared registry, so strings and ids get their usual
 * formatting. The database argument appears only when one is known.
 */
package t3.utils.bson.writer;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;

class DBRefWriter extends NestedWriter {

    DBRefWriter(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        // two different implementations give us
        // access to the same values
        String collection;
        Object id;
        String database = null;

        if (obj instanceof DBRef) {
            DBRef raw = (DBRef) obj;
            collection = raw.getCollectionName();
            id = raw.getId();
            database = raw.getDatabaseName();
        } else if (obj instanceof BsonDbPointer) {
            BsonDbPointer translated = (BsonDbPointer) obj;
            String namespace = translated.getNamespace();
            if (namespace.contains(".")) {
                // The namespace is split at the first dot: "db.users.archive" gives database "db"
                // and collection "users.archive". A namespace with no dot is all collection and
                // leaves the database null.
                database = namespace.substring(0, namespace.indexOf('.'));
                collection = namespace.substring(namespace.indexOf('.') + 1);
            } else {
                collection = namespace;
            }
            id = translated.getId();
        } else {
            Logger.warn("Invalid DBRef serialization: " + obj);
            return;
        }

        beginMarker();
        append(buffer, "DBRef(");
        registry.write(collection, buffer, options);
        append(buffer, ", ");
        registry.write(id, buffer, options);
        // When the database is null, as for a dotless pointer namespace, the reference is written
        // with two arguments.
        if (database != null) {
            append(buffer, ", ");
            registry.write(database, buffer, options);
        }
        append(buffer, ")");
        endMarker();
    }
}
