/*
 * Renders a Boolean value as the Java literal true or false in generated source.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BooleanConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	BooleanConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		// The cast fails on non-Boolean input, and unboxing in the ternary throws
		// NullPointerException on null.
		Boolean b = (Boolean) value;
		append(str, (b ? "true" : "false"));
	}

}
