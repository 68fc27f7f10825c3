/*
 * Writes { "$numberInt" : "<text>" }, with the number's toString quoted as a string.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class JsonInt32Writer extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "{ \"$numberInt\" : \"");
        append(builder, value.toString());
        append(builder, "\" }");
    }

}
