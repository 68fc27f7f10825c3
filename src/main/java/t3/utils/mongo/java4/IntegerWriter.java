/*
 * Writes an Integer in its plain decimal toString form with no suffix, e.g. -7 stays -7, because
 * int is the default type of a Java integer literal.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class IntegerWriter extends AbstractWriter {
	
	IntegerWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		this.append(builder, ((Integer)value).toString());
	}
	
	final JavaValueConverter generator;
}
