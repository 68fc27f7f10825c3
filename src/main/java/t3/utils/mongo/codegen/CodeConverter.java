/*
 * Turns a BSON Code value into a Java expression that builds an equal Code object, quoting its
 * source text as a string literal.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class CodeConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	CodeConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		org.bson.types.Code val = (org.bson.types.Code) value;

		// The import is registered so the generated file's import list includes Code.
		formatter.addImport("org.bson.types.Code");
		append(str, ("new Code(" + formatter.quoteString(val.getCode()) + ")"));
	}

}
