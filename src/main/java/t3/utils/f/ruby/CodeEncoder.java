/*
 * Writes the text held in a Code value as a Ruby BSON::Code.new(...) call and adds the bson
 * require to the shared imports. The text is escaped into a Ruby string and placed on its own line
 * inside the call.
 */
package t3.utils.f.ruby;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class CodeEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    CodeEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final Code code = (Code) obj;
        context.addImport("bson");
        this.append(buffer, "BSON::Code.new(");
        this.openBlock();
        context.newLine(buffer);
        this.append(buffer, RubyValueFormatter.toRubyString(code.getCode()));
        this.closeBlock();
        context.newLine(buffer);
        this.append(buffer, ")");
    }
}
