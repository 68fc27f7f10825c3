/*
 * Renders a value as Decimal128("<text>"), using the value's toString without escaping.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * Writer for numbers of type {@code Decimal128}.
 *
 */
class Decimal128Writer extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "Decimal128(\"");
        append(builder, value.toString());
        append(builder, "\")");
    }
}
