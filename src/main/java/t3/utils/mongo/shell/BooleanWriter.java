/*
 * Writes a `Boolean` as the JavaScript literal `true` or `false`.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BooleanWriter extends AbstractWriter {
	
	final MongoShellSerializer converter;
	
	BooleanWriter(MongoShellSerializer converter) {
		this.converter = converter;
	}

	@Override
	public void write(final Object value, final StringBuilder sw, EncodeOptions opts) {
		
		// Unboxing means a null value here throws `NullPointerException`, instead of being
		// written.
		append(sw, ((Boolean)value).booleanValue() ? "true" : "false");
		
	}

}
