package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Emits BSON::MinKey.new; the value holds no data, so only the require is recorded.
 */
class MinKeyEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    MinKeyEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        context.addImport("bson");
        // Written without parentheses, as Ruby allows for a call with no arguments.
        this.append(buffer, "BSON::MinKey.new");
    }
}
