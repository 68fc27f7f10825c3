/*
 * Writes a Decimal128 as Decimal128.fromString("..."), passing its string form as a quoted literal
 * rather than a number, so 1.10 gives Decimal128.fromString("1.10") with the trailing zero kept.
 */
package t3.utils.mongo.shell;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class Decimal128Serializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  Decimal128Serializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Decimal128 dv = (Decimal128) v;
    serializer.addImport("Decimal128");
    append(writer, "Decimal128.fromString(" + serializer.quote(dv.toString()) + ")");
  }
}
