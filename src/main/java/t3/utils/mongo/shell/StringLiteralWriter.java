/*
 * Writes a `String` as a quoted, escaped string literal through the serializer's `quote`.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class StringLiteralWriter extends AbstractWriter {
	
	final MongoShellSerializer converter;
	
	StringLiteralWriter(MongoShellSerializer converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		// The cast means any non-string value passed here throws `ClassCastException` instead of
		// being written.
		String data = (String)value;
		append(sw, converter.quote(data));
	}

}
