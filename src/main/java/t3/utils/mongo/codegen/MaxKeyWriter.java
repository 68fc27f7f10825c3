/*
 * Emits a new MaxKey() constructor call whatever value is given, since the value itself is
 * ignored, and registers the MaxKey import with the formatter.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MaxKeyWriter extends AbstractWriter {

	MaxKeyWriter(JavaValueFormatter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		this.generator.addImport("org.bson.types.MaxKey");
		this.append(builder, "new MaxKey()");
	}
	
	final JavaValueFormatter generator;
}
