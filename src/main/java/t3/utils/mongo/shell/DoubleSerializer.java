/*
 * Writes a Double as a JavaScript number literal.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DoubleSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  DoubleSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Double dv = (Double) v;
    // NaN and the infinities map to the JavaScript globals NaN, Infinity and -Infinity; a finite
    // value such as 1e10 is written as Double.toString gives it, "1.0E10".
    if (dv.isNaN()) {
      append(writer, "NaN");
    } else if (dv.isInfinite()) {
      append(writer, (dv.doubleValue() > 0) ? "Infinity" : "-Infinity");
    } else {
      append(writer, dv.toString());
    }
  }

}
