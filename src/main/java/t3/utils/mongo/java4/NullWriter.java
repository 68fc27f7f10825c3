/*
 * Writes null values as `new BsonNull()`. It adds the import for that class.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class NullWriter extends AbstractWriter {
	
	final JavaValueConverter converter;
	
	NullWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		converter.addImport("org.bson.BsonNull");

		append(sw, "new BsonNull()");
	}

}
