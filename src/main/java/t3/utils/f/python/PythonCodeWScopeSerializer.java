/*
 * Writes a code-with-scope value as a Python Code(...) call: the code as a quoted string literal,
 * then the scope as a document, with the bson.code.Code import recorded on the serializer. Both
 * CodeWScope and CodeWithScope are accepted.
 */
package t3.utils.f.python;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

/**
 * Emits Code("...", {scope}) from either code-with-scope type.
 */
class PythonCodeWScopeSerializer extends app.utils.codegen.SerializingWriter {
    final PythonSerializer serializer;

    public PythonCodeWScopeSerializer(PythonSerializer serializer, ValueWriter delegate) {
        super(serializer, delegate);
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final String code;
        final Document scope;
        // The scope of a CodeWScope is turned into a Document through its toMap. Any other value
        // is cast to CodeWithScope, whose scope is already a Document.
        if (value instanceof CodeWScope) {
            code = ((CodeWScope) value).getCode();
            scope = new Document(((CodeWScope) value).getScope().toMap());
        } else {
            code = ((CodeWithScope) value).getCode();
            scope = ((CodeWithScope) value).getScope();
        }
        serializer.addImport("bson.code.Code");
        append(writer, "Code(" + serializer.quoteString(code) + ", ");
        serializeValue(scope, writer, options);
        append(writer, ")");
    }
}
