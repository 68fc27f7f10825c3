/*
 * Writes an ObjectId as new ObjectID(...) with its 24-character hex string quoted by quoteString,
 * and registers the ObjectID class import so the script's use lines include it.
 */
package app.utils.php;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class ObjectIdSerializer extends AbstractWriter {
  final PhpSerializer generator;

  ObjectIdSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    ObjectId objectId = (ObjectId) value;
    generator.addImport("MongoDB\\BSON\\ObjectID");
    append(buffer, "new ObjectID("+PhpSerializer.quoteString(objectId.toHexString())+")");
  }
}
