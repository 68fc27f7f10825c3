/*
 * Writes a `Double` as Java source.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DoubleWriter extends AbstractWriter {
	
	final JavaValueConverter converter;
	
	DoubleWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		Double d = (Double)value;
		
		// NaN and the infinities have no literal form. `Double.toString` would give `NaN` or
		// `Infinity`, which do not compile, so the named constants are used instead.
		if (d.isNaN()) {
			append(sw, "Double.NaN");
		} else if (d.isInfinite()) {
			append(sw, (d > 0 ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY"));
		} else {
			// Finite values use `Double.toString`, which is a valid Java literal; for example 1e20
			// is written as `1.0E20`.
			append(sw, d.toString());
		}
		
	}

}
