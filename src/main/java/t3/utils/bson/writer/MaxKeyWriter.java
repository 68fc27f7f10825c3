/*
 * Writes the fixed text MaxKey, ignoring the value.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * Writer for MaxKey values.
 *
 */
class MaxKeyWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "MaxKey");
    }

}
