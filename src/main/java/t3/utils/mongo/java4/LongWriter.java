/*
 * Writes a `Long` as a Java `long` literal.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class LongWriter extends AbstractWriter {

	final JavaValueConverter converter;
	
	LongWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(final Object value, final StringBuilder sw, EncodeOptions opts) {
		// The `L` suffix keeps large values valid, because 5000000000 alone would not compile as
		// an `int` literal, while `5000000000L` does.
		append(sw, ((Long)value).toString() + "L");
	}

}
