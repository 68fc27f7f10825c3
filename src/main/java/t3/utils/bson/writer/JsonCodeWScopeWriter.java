/*
 * Writes code with a scope as { "$code" : "<escaped code>" , "$scope" : <scope> }. It accepts
 * either CodeWScope or CodeWithScope. The scope is normalised to a Document and rendered by
 * whatever writer the registry holds for it.
 */
package t3.utils.bson.writer;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

/**
 * CodeWScope writer for the JSON format.
 *
 */
class JsonCodeWScopeWriter extends NestedWriter {

    JsonCodeWScopeWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        String code;
        Document scope;
        if (value instanceof CodeWScope) {
            CodeWScope codeWScope = (CodeWScope) value;
            code = codeWScope.getCode();
            // Copying the map into a new Document gives both branches the same scope type for the
            // registry.
            scope = new Document(codeWScope.getScope().toMap());
        } else if (value instanceof CodeWithScope) {
            CodeWithScope codeWithScope = (CodeWithScope) value;
            code = codeWithScope.getCode();
            scope = codeWithScope.getScope();
        } else {
            // Any other type logs a warning and appends nothing at this position.
            Logger.warn("Invalid CodeWScope serialization: " + value);
            return;
        }

        append(builder, "{ \"$code\" : \"");
        append(builder, StringEscapers.stringEscaper.escape(code));
        append(builder, "\" , \"$scope\" : ");
        // The scope keeps the caller's options, so its layout, which may span lines, comes from
        // the registry's writer for it.
        registry.write(scope, builder, options);
        // Ends on a new line and indents before the closing brace.
        writeNewline(builder);
        writeSpacing(builder);
        append(builder, " }");
    }
}
