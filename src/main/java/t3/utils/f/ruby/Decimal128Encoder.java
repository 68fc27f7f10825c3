/*
 * Writes a Decimal128 as BSON::Decimal128.new with its decimal string as a Ruby string literal,
 * and records the bson require. For example, 0.10 is written from the text 0.10, never through a
 * float.
 */
package t3.utils.f.ruby;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Emits BSON::Decimal128 built from the decimal string, so no precision is lost.
 */
class Decimal128Encoder extends AbstractWriter {
    final RubyValueFormatter context;

    Decimal128Encoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        context.addImport("bson");
        this.append(buffer, "BSON::Decimal128.new(" + RubyValueFormatter.toRubyString(((Decimal128) obj).toString()) + ")");
    }
}
