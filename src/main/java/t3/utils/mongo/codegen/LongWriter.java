/*
 * Writes a Long as a Java literal with an L suffix, so 42 becomes 42L and values outside the int
 * range still compile.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class LongWriter extends AbstractWriter {

	LongWriter(JavaValueFormatter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		this.append(builder, ((Long)value).toString() + "L");
	}
	
	final JavaValueFormatter generator;
}
