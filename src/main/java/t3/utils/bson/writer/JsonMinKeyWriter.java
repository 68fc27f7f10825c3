/*
 * Writes the fixed text { "$minKey" : 1 }, ignoring the value and options.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * MinKey writer for the JSON format.
 *
 */
class JsonMinKeyWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "{ \"$minKey\" : 1 }");
    }

}
