/*
 * Writes BSON `Code` as a JavaScript `new Code("...")` call. It records the bare name `Code` as an
 * import.
 */
package t3.utils.mongo.shell;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class CodeWriter extends AbstractWriter {
	
	final MongoShellSerializer converter;
	
	CodeWriter(MongoShellSerializer converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		Code code = (Code)value;

		converter.addImport("Code");
		
		// Only the code text is written. It is quoted through the serializer, so quotes and line
		// breaks in the code are escaped.
		append(sw, "new Code(" + converter.quote(code.getCode()) + ")");
		
	}

}
