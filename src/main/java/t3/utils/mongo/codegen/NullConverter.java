/*
 * Writes new BsonNull() for a null or BsonNull value, registering the import without reading the
 * input.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class NullConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	NullConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		formatter.addImport("org.bson.BsonNull");
		append(str, "new BsonNull()");
	}

}
