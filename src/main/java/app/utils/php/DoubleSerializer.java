/*
 * Writes a double as a PHP number. NaN becomes NAN, and the infinities become INF or -INF. Finite
 * values use Double.toString, so 1e20 is written as 1.0E20.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DoubleSerializer extends AbstractWriter {
  final PhpSerializer generator;

  DoubleSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(final Object value, final StringBuilder buffer, EncodeOptions options) {
    Double d = (Double) value;
    if (d.isNaN()) {
      append(buffer, "NAN");
    } else if (d.isInfinite()) {
      append(buffer, d > 0 ? "INF" : "-INF");
    } else {
      append(buffer, d.toString());
    }
  }
}
