/*
 * Writes an Integer as its plain decimal string, for example -42, which JavaScript reads directly
 * as a number with no import or wrapper.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class IntegerSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  IntegerSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    append(writer, ((Integer) v).toString());
  }

}
