/*
 * Writes an `ObjectId` as a constructor call on its hex form. It adds the import for that class.
 */
package t3.utils.mongo.java4;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class ObjectIdWriter extends AbstractWriter {

	final JavaValueConverter converter;
	
	ObjectIdWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		ObjectId oid = (ObjectId)value;

		converter.addImport("org.bson.types.ObjectId");
		
		// `toHexString` gives 24 hex characters. The `ObjectId(String)` constructor accepts that
		// form, so the generated code rebuilds the same id.
		append(sw, "new ObjectId(" + converter.quote(oid.toHexString()) + ")");
		
	}

}
