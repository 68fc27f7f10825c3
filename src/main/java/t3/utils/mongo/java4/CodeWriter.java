/*
 * Writes a JavaScript Code value as a new Code(...) call around the quoted script text,
 * registering the Code import so the generated snippet compiles.
 */
package t3.utils.mongo.java4;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class CodeWriter extends AbstractWriter {

	CodeWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		
		Code code = (Code)value;
		
		this.generator.addImport("org.bson.types.Code");
		
		this.append(builder, "new Code(" + this.generator.quote(code.getCode()) + ")");
	}
	
	final JavaValueConverter generator;
}
