/*
 * Writes new BsonUndefined() for any value routed here and registers its import; the input value
 * is not read.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class UndefinedConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	UndefinedConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		formatter.addImport("org.bson.BsonUndefined");
		append(str, "new BsonUndefined()");
	}

}
