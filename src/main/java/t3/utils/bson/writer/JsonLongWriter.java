/*
 * Writes { "$numberLong" : "<text>" }, with the value's toString quoted as a string.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class JsonLongWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "{ \"$numberLong\" : \"");
        append(builder, value.toString());
        append(builder, "\" }");
    }

}
