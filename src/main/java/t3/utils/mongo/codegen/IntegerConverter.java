/*
 * Writes an Integer as its decimal text, which is a plain int literal in generated source.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class IntegerConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	IntegerConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}


	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		// Negative values keep their leading minus sign, as in -5.
		Integer val = (Integer)value;
		append(str, val.toString() );
	}

}
