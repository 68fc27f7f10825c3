/*
 * Emits new MinKey() whatever value is passed, since the value is never read, and registers the
 * MinKey import on the converter.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class MinKeyWriter extends AbstractWriter {

	MinKeyWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		this.generator.addImport("org.bson.types.MinKey");
		this.append(builder, "new MinKey()");
	}
	
	final JavaValueConverter generator;
}
