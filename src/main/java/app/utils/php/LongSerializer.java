/*
 * Writes a Long as the decimal digits from Long.toString, so -42 is written as -42, with no suffix
 * or wrapper object.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class LongSerializer extends AbstractWriter {
  final PhpSerializer generator;

  LongSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(final Object value, final StringBuilder buffer, EncodeOptions options) {
    append(buffer, ((Long) value).toString());
  }
}
