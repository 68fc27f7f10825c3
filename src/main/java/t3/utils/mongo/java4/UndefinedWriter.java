/*
 * Emits new BsonUndefined() for any value passed in, because the value is never read, and
 * registers the BsonUndefined import with the converter.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class UndefinedWriter extends AbstractWriter {

	UndefinedWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		this.generator.addImport("org.bson.BsonUndefined");
		this.append(builder, "new BsonUndefined()");
	}
	
	final JavaValueConverter generator;
}
