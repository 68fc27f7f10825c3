/*
 * Writes a Long as Long.fromString("..."), quoting the decimal text so a value past JavaScript's
 * exact-integer limit of 2^53, such as 9007199254740993, keeps every digit.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class LongSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  LongSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Long lv = (Long) v;
    serializer.addImport("Long");
    append(writer, "Long.fromString(" + serializer.quote(lv.toString()) + ")");
  }

}
