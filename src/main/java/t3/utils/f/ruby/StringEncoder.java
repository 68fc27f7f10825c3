/*
 * Writes a String as a double-quoted Ruby literal through the shared escaper. Quotes, backslashes,
 * # and characters outside code points 32 to 127 come out escaped.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class StringEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    StringEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, RubyValueFormatter.toRubyString((String) obj));
    }
}
