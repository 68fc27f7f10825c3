/*
 * Emits a multi-line new CodeWithScope(...) expression for either the legacy CodeWScope or the
 * newer CodeWithScope type. Both are first reduced to a code string and a Document scope. The
 * scope is handed back to the shared serializer, so its nested values reuse the registered
 * converters.
 */
package t3.utils.mongo.codegen;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class CodeWScopeConverter extends SerializingWriter {
	final JavaValueFormatter formatter;

	public CodeWScopeConverter(JavaValueFormatter formatter, ValueWriter writer) {
		super(formatter, writer);
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		String code;
		Document scope;

		if (value instanceof org.bson.types.CodeWScope) {
			org.bson.types.CodeWScope val = (org.bson.types.CodeWScope) value;
			code = val.getCode();
			// The legacy scope's map is copied into a Document so both branches serialize the
			// scope through the same Document path.
			scope = new Document(val.getScope().toMap());
		} else if (value instanceof org.bson.types.CodeWithScope) {
			org.bson.types.CodeWithScope val = (org.bson.types.CodeWithScope) value;
			code = val.getCode();
			scope = val.getScope();
		} else {
			// Unsupported types are logged and skipped, writing nothing to the buffer.
			Logger.warn("Invalid CodeWScope serialization: " + value);
			return;
		}

		formatter.addImport("org.bson.types.CodeWithScope");
		// Two indent levels are pushed and popped in reverse order, so the caller's indent depth
		// is unchanged on return.
		increaseIndent();
		append(str, "new CodeWithScope(");
		increaseIndent();
		formatter.newLine(str);
		append(str, formatter.quoteString(code) + ",");
		formatter.newLine(str);
		serializeValue(scope, str, options);
		decreaseIndent();
		formatter.newLine(str);
		append(str, ")");
		decreaseIndent();
	}

}
