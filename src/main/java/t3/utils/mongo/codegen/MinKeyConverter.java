/*
 * Writes any MinKey as new MinKey() and registers its import; the input value is not read.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MinKeyConverter extends AbstractWriter {
	final JavaValueFormatter formatter;
	
	MinKeyConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}
	
	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		formatter.addImport("org.bson.types.MinKey");
		append(str, "new MinKey()");
	}
}
