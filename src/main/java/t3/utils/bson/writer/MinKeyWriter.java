/*
 * Writes the bare word MinKey for every value, with no parentheses and ignoring the options.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class MinKeyWriter extends AbstractWriter {
    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        append(buffer, "MinKey");
    }
}
