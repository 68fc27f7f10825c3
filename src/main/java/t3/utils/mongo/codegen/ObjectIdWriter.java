/*
 * Writes an ObjectId as a constructor call on its 24-character hex string, quoted by the
 * formatter, so the generated code recreates the same id after the import is registered.
 */
package t3.utils.mongo.codegen;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class ObjectIdWriter extends AbstractWriter {

	ObjectIdWriter(JavaValueFormatter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		
		ObjectId id = (ObjectId)value;
		
		this.generator.addImport("org.bson.types.ObjectId");
		
		this.append(builder, "new ObjectId(" + this.generator.quoteString(id.toHexString()) + ")");
	}
	
	final JavaValueFormatter generator;
}
