/*
 * Writes a reference, from a DBRef or a BsonDbPointer, as a Ruby hash with $ref and $id keys and
 * an optional $db key, not as a driver call. It builds a Document and hands it to the inherited
 * value serialization, so the document encoder decides the layout.
 */
package t3.utils.f.ruby;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

class DBRefEncoder extends app.utils.codegen.SerializingWriter {
    final RubyValueFormatter context;

    public DBRefEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder) {
        super(context, defaultEncoder);
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        String collection = null;
        String database = null;
        Object id = null;
        if (obj instanceof DBRef) {
            final DBRef dbRef = (DBRef) obj;
            collection = dbRef.getCollectionName();
            id = dbRef.getId();
            database = dbRef.getDatabaseName();
        } else {
            // Any other type is logged as a warning and leaves the buffer unchanged.
            if (!(obj instanceof BsonDbPointer)) {
                Logger.warn("Invalid DBRef serialization: " + obj);
                return;
            }
            final BsonDbPointer dbPointer = (BsonDbPointer) obj;
            final String nameSpace = dbPointer.getNamespace();
            // The namespace splits at its first dot: "app.users.old" gives database "app" and
            // collection "users.old". A namespace without a dot is all collection and gets no $db
            // key.
            if (nameSpace.contains(".")) {
                database = nameSpace.substring(0, nameSpace.indexOf('.'));
                collection = nameSpace.substring(nameSpace.indexOf('.') + 1);
            } else {
                collection = nameSpace;
            }
            id = dbPointer.getId();
        }
        // A Document keeps insertion order, so the output always lists $ref, then $id, then $db
        // when a database is present.
        final Document document = new Document().append("$ref", collection).append("$id", id);
        if (database != null) {
            document.append("$db", database);
        }
        this.serializeValue(document, buffer, options);
    }
}
