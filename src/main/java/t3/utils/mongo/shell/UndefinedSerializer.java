/*
 * Writes the JavaScript literal undefined for a BSON undefined value, ignoring the value and
 * options and recording no import.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class UndefinedSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  UndefinedSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    append(writer, "undefined");
  }

}
