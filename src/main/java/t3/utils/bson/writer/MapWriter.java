/*
 * Writes a Map as "{ key : value, ... }", in the map's own iteration order, with keys and values
 * dispatched through the registry.
 */
package t3.utils.bson.writer;

import java.util.Map;
import java.util.Map.Entry;

import t3.utils.EncodeOptions;

class MapWriter extends NestedWriter {

    MapWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        @SuppressWarnings("unchecked")
        final Map<Object, Object> map = (Map<Object, Object>) value;
        // Keys and values always get NONE, whatever options the caller passed.
        EncodeOptions encodeOptions = EncodeOptions.NONE;

        append(builder, "{ ");
        int i = 0;
        for (final Entry<Object, Object> entry : map.entrySet()) {
            if (i > 0) {
                append(builder, ", ");
            }
            registry.write(entry.getKey(), builder, encodeOptions);
            append(builder, " : ");
            registry.write(entry.getValue(), builder, encodeOptions);

            ++i;
        }
        append(builder, " }");
    }

}
