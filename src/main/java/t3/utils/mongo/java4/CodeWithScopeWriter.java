/*
 * Builds a new CodeWithScope(...) expression from either of two scoped-JavaScript types, writing
 * the quoted code and the serialized scope document as its two arguments. Unrecognized values are
 * logged and nothing is written.
 */
package t3.utils.mongo.java4;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class CodeWithScopeWriter extends SerializingWriter {
	
	public CodeWithScopeWriter(JavaValueConverter generator, ValueWriter valueWriter) {
		super(generator, valueWriter);
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		String code;
		Document scope;
		
		if(value instanceof CodeWScope) {
			CodeWScope scopedCode = (CodeWScope)value;
		
			code = scopedCode.getCode();
			// The older CodeWScope holds its scope as a BSONObject, so it is copied through toMap
			// into a Document that serializes the same way as the newer type's scope.
			scope = new Document(scopedCode.getScope().toMap());
		} else if(value instanceof CodeWithScope) {
			CodeWithScope scopedCode = (CodeWithScope)value;
		
			code = scopedCode.getCode();
			scope = scopedCode.getScope();
		} else {
			Logger.warn("Invalid CodeWScope serialization: " + value);
			return;
		}

		
		this.generator.addImport("org.bson.types.CodeWithScope");
		
		// Each constructor argument sits on its own line inside the inner block, and the closing
		// parenthesis gets a line of its own after that block closes.
		openBlock();
			this.append(builder, "new CodeWithScope(");
			openBlock();
			this.generator.newLine(builder);
			
			this.append(builder, this.generator.quote(code) + ",");
			
			this.generator.newLine(builder);
			this.serializeValue(scope, builder, options);
			closeBlock();
			this.generator.newLine(builder);
			this.append(builder, ")");
		closeBlock();
	}

	final JavaValueConverter generator;

}
