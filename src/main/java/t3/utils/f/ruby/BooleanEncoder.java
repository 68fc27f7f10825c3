/*
 * Writes a Boolean as the Ruby literal true or false. The cast unboxes the value, so a null that
 * reaches this encoder throws a NullPointerException.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BooleanEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    BooleanEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, (boolean) obj ? "true" : "false");
    }
}
