/*
 * Writes a String as a Java string literal produced by the converter's quote method, with no
 * import needed, after casting the value to String.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class StringValueWriter extends AbstractWriter {
	
	StringValueWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		String s = (String)value;
		
		this.append(builder, this.generator.quote(s));
	}
	
	final JavaValueConverter generator;
}
