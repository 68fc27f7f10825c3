/*
 * Writes code with a scope in shell form as Code("<escaped code>", <scope>). The whole text is
 * recorded as one marked range in the shared state. It accepts CodeWScope or CodeWithScope and
 * normalises the scope to a Document.
 */
package t3.utils.bson.writer;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class ShellCodeWScopeWriter extends NestedWriter {
    ShellCodeWScopeWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        String code;
        Document scope;
        if (value instanceof CodeWScope) {
            CodeWScope codeWScope = (CodeWScope) value;
            code = codeWScope.getCode();
            // Converting to a Document gives the registry one scope type for both branches.
            scope = new Document(codeWScope.getScope().toMap());
        } else if (value instanceof CodeWithScope) {
            CodeWithScope codeWithScope = (CodeWithScope) value;
            code = codeWithScope.getCode();
            scope = codeWithScope.getScope();
        } else {
            // Unsupported types log a warning and return before beginMarker, so no mark is
            // recorded.
            Logger.warn("Invalid CodeWScope serialization: " + value);
            return;
        }

        // The mark runs from before "Code(" to after ")", so it spans any lines the scope writer
        // adds.
        beginMarker();
        append(builder, "Code(\"");
        append(builder, StringEscapers.stringEscaper.escape(code));
        append(builder, "\", ");
        registry.write(scope, builder, options);
        writeNewline(builder);
        writeSpacing(builder);
        append(builder, ")");
        endMarker();
    }
}
