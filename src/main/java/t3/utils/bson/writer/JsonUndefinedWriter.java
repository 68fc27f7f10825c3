/*
 * Writes the fixed text { "$undefined" : true } regardless of the value.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * Undefined writer for the JSON format.
 *
 */
class JsonUndefinedWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "{ \"$undefined\" : true }");
    }
}
