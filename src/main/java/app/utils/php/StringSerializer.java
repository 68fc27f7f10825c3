/*
 * Writes a string as a PHP literal by passing it through PhpSerializer.quoteString; input that is
 * not a String fails the cast.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class StringSerializer extends AbstractWriter {
  final PhpSerializer generator;

  StringSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(final Object value, final StringBuilder buffer, EncodeOptions options) {
    append(buffer, PhpSerializer.quoteString((String) value));
  }
}
