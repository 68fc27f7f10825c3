/*
 * Writes Ruby nil for any value. The formatter registers this encoder for BsonNull and also for a
 * null type key.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class NullEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    NullEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, "nil");
    }
}
