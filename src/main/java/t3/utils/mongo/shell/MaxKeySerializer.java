/*
 * Writes the MaxKey marker as new MaxKey(), ignoring the value since every MaxKey is written
 * alike, and records MaxKey as an import.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MaxKeySerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  MaxKeySerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    serializer.addImport("MaxKey");
    append(writer, "new MaxKey()");
  }

}
