/*
 * Writes a database reference as new DBRef(collection, id, db), from either a driver DBRef or a
 * BSON DB pointer, both registered to this writer. The id goes back through serializeValue, so an
 * ObjectId id becomes a new ObjectID(...) expression.
 */
package t3.utils.mongo.shell;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class DBRefSerializer extends SerializingWriter {

  final MongoShellSerializer serializer;

  public DBRefSerializer(MongoShellSerializer serializer, ValueWriter writer) {
    super(serializer, writer);
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    String collection, db = null;
    Object id;
    if (v instanceof DBRef) {
      DBRef ref = (DBRef) v;
      collection = ref.getCollectionName();
      id = ref.getId();
      db = ref.getDatabaseName();
    } else if (v instanceof BsonDbPointer) {
      BsonDbPointer ref = (BsonDbPointer) v;
      // namespace is "database.collection" or just "collection"
      String namespace = ref.getNamespace();
      // Only the first dot splits the namespace, so "shop.orders.archive" gives db "shop" and
      // collection "orders.archive"; with no dot db stays null.
      if (namespace.contains(".")) {
        db = namespace.substring(0, namespace.indexOf('.'));
        collection = namespace.substring(namespace.indexOf('.') + 1);
      } else {
        collection = namespace;
      }
      id = ref.getId();
    } else {
      Logger.warn("Invalid DBRef serialization: " + v);
      return;
    }
    serializer.addImport("DBRef");
    append(writer, "new DBRef(");
    openBlock();
    append(writer, "\n" + serializer.quote(collection) + ",\n");
    serializeValue(id, writer, eo);
    // A null db leaves out the third argument, giving the two-argument form new DBRef(collection,
    // id).
    if (db != null) {
      append(writer, ",\n" + serializer.quote(db));
    }
    closeBlock();
    append(writer, "\n)");
  }
}
