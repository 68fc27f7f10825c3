/*
 * Writes a Boolean as the PHP constant TRUE or FALSE; input of any other type fails the cast with
 * a ClassCastException.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BooleanSerializer extends AbstractWriter {
  final PhpSerializer generator;

  BooleanSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(final Object value, final StringBuilder buffer, EncodeOptions options) {
    append(buffer, ((Boolean) value).booleanValue() ? "TRUE" : "FALSE");
  }
}
