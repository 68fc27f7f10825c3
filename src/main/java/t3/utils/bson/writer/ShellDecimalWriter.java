/*
 * Writes a Decimal128 in shell form as NumberDecimal("<text>"), using the value's toString.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * Writer for Decimal128s for the MongoDB shell.
 *
 */
class ShellDecimalWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "NumberDecimal(\"");
        append(builder, value.toString());
        append(builder, "\")");
    }
}
