/*
 * Writes a String as a quoted, escaped Java string literal through the formatter's quoteString.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class StringConverter extends AbstractWriter {
	final JavaValueFormatter formatter;
	
	StringConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}


	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		String s = (String) value;
		append(str, formatter.quoteString(s));
	}

}
