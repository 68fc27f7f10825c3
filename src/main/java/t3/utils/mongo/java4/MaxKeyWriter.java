/*
 * Writes a BSON `MaxKey` as `new MaxKey()`. It adds the import the generated code needs for that
 * class.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MaxKeyWriter extends AbstractWriter {

	final JavaValueConverter converter;
	
	MaxKeyWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		converter.addImport("org.bson.types.MaxKey");
		append(sw, "new MaxKey()");
	}

}
