/*
 * Writes an Integer as Ruby source by its decimal text, so -42 is written as -42 and no require is
 * recorded.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Writes an Integer as its plain decimal text.
 */
class IntegerEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    IntegerEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.append(buffer, ((Integer) obj).toString());
    }
}
