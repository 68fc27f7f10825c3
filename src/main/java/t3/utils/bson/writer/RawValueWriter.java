/*
 * Writes any value's toString unquoted and unescaped.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class RawValueWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, value.toString());
    }
}
