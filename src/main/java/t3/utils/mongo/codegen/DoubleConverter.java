/*
 * Writes a Double as Java source, mapping NaN and the infinities to Double constants, because
 * Double.toString would give NaN or Infinity, which are not valid literals.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DoubleConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	DoubleConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		Double num = (Double) value;

		if (num.isNaN()) {
			append(str, "Double.NaN");
		} else if (num.isInfinite()) {
			append(str, num.doubleValue() > 0 ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY");
		} else {
			// Finite values use Double.toString, such as 1.0 or 1.0E10, both valid double
			// literals.
			append(str, num.toString());
		}
	}

}
