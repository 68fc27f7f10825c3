/*
 * Writes JavaScript code together with its scope as CodeWScope(code, scope) over indented lines,
 * and accepts either of two driver types. The scope is handed back to the shared registry, so
 * nested values are formatted by the same writers as the rest of the output.
 */
package t3.utils.bson.writer;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;

class CodeWScopeWriter extends NestedWriter {

    CodeWScopeWriter(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        // two different implementations give us
        // access to the same values
        String code;
        Document scope;
        if (obj instanceof CodeWScope) {
            CodeWScope raw = (CodeWScope) obj;
            code = raw.getCode();
            // Copying the map into a Document gives both branches the same scope type for the
            // registry call below.
            scope = new Document(raw.getScope().toMap());
        } else if (obj instanceof CodeWithScope) {
            CodeWithScope translated = (CodeWithScope) obj;
            code = translated.getCode();
            scope = translated.getScope();
        } else {
            // Unsupported types only log a warning and leave the buffer untouched.
            Logger.warn("Invalid CodeWScope serialization: " + obj);
            return;
        }

        beginMarker();
        append(buffer, "CodeWScope(");
        writeNewline(buffer);
        openBlock();

        writeSpacing(buffer);
        // The code text is appended as is, with no quotes added around it.
        append(buffer, code);
        append(buffer, ", ");
        registry.write(scope, buffer, options);
        writeNewline(buffer);
        // closeBlock runs before writeSpacing, so the closing parenthesis is spaced at the level
        // that was in effect before openBlock.
        closeBlock();
        writeSpacing(buffer);
        append(buffer, ")");
        endMarker();
    }
}
