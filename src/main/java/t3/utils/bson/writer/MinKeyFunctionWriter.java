/*
 * Writes the fixed text MinKey(), regardless of the value or options passed.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class MinKeyFunctionWriter extends AbstractWriter {
    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        append(buffer, "MinKey()");
    }
}
