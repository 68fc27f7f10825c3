/*
 * Writes a Long as its plain decimal text, which Ruby reads as an Integer. No require and no
 * wrapper call are needed.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class LongEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    LongEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, ((Long) obj).toString());
    }
}
