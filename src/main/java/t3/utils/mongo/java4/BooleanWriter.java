/*
 * Writes a Boolean as the bare Java keyword true or false after unboxing it, with no import
 * needed.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BooleanWriter extends AbstractWriter {

	BooleanWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		boolean b = (Boolean)value;
		this.append(builder, b ? "true" : "false");
	}
	
	final JavaValueConverter generator;
}
