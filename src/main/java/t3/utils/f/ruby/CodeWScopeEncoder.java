/*
 * Writes code with a scope as a Ruby BSON::CodeWithScope.new(...) call and accepts either a
 * CodeWScope or a CodeWithScope. The code string goes on the first line inside the call and the
 * scope document on the next. The scope is written by the inherited value serialization, so the
 * document encoder formats it.
 */
package t3.utils.f.ruby;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

class CodeWScopeEncoder extends app.utils.codegen.SerializingWriter {
    final RubyValueFormatter context;

    public CodeWScopeEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder) {
        super(context, defaultEncoder);
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        String code = null;
        Document document = null;
        if (obj instanceof CodeWScope) {
            final CodeWScope codeWScope = (CodeWScope) obj;
            code = codeWScope.getCode();
            // The scope is copied into a new Document through its map form, so both input types
            // reach serializeValue as a Document.
            document = new Document(codeWScope.getScope().toMap());
        } else {
            if (!(obj instanceof CodeWithScope)) {
                // Any other type is logged and nothing is written, not even the require.
                Logger.warn("Invalid CodeWScope serialization: " + obj);
                return;
            }
            final CodeWithScope codeWithScope = (CodeWithScope) obj;
            code = codeWithScope.getCode();
            document = codeWithScope.getScope();
        }
        context.addImport("bson");
        this.append(buffer, "BSON::CodeWithScope.new(");
        this.openBlock();
        context.newLine(buffer);
        this.append(buffer, RubyValueFormatter.toRubyString(code) + ",");
        context.newLine(buffer);
        this.serializeValue(document, buffer, options);
        this.closeBlock();
        context.newLine(buffer);
        this.append(buffer, ")");
    }
}
