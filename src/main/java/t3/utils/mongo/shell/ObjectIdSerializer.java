/*
 * Writes an ObjectId as new ObjectID("..."), using the 24-character hex string from toHexString
 * and recording ObjectID, spelled with a capital D, as the import name.
 */
package t3.utils.mongo.shell;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class ObjectIdSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  ObjectIdSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    ObjectId id = (ObjectId) v;
    serializer.addImport("ObjectID");
    append(writer, "new ObjectID(" + serializer.quote(id.toHexString()) + ")");
  }

}
