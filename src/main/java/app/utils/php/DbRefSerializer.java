package app.utils.php;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class DbRefSerializer extends SerializingWriter {
  final PhpSerializer generator;

  public DbRefSerializer(PhpSerializer gen, ValueWriter serializer) {
    super(gen, serializer);
    this.generator = gen;
  }

  /**
   * Writes a DBRef or DB pointer as a plain document with $ref, $id and $db keys. Other types log
   * a warning and write nothing.
   */
  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    String dbName = null, collName;
    Object idValue;
    if (value instanceof DBRef) {
      DBRef dbRef = (DBRef) value;
      collName = dbRef.getCollectionName();
      idValue = dbRef.getId();
      dbName = dbRef.getDatabaseName();
    } else if (value instanceof BsonDbPointer) {
      BsonDbPointer pointer = (BsonDbPointer) value;
      String namespace = pointer.getNamespace();
      // Splits at the first dot, e.g. "shop.orders.items" gives database "shop" and collection
      // "orders.items". Without a dot, $db is left out.
      if (namespace.contains(".")) {
        dbName = namespace.substring(0, namespace.indexOf('.'));
        collName = namespace.substring(namespace.indexOf('.') + 1);
      } else {
        collName = namespace;
      }
      idValue = pointer.getId();
    } else {
      Logger.warn("Invalid DBRef serialization: " + value);
      return;
    }

    Document ref = new Document()
            .append("$ref", collName)
            .append("$id", idValue);
    if (dbName != null) {
      ref.append("$db", dbName);
    }
    serializeValue(ref, buffer, options);
  }
}
