/*
 * Writes a BSON Symbol as a Ruby symbol when its name is a plain identifier, such as :name. Any
 * other name becomes an escaped double-quoted string.
 */
package t3.utils.f.ruby;

import org.bson.types.Symbol;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class SymbolEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    SymbolEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, RubyValueFormatter.toRubySymbol(((Symbol) obj).getSymbol()));
    }
}
