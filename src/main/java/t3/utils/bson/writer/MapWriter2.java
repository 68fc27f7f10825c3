/*
 * Writes a Map as an object literal of key : value pairs. Keys and values are each written through
 * the registry on indented lines.
 */
package t3.utils.bson.writer;

import java.util.Map;

import t3.utils.EncodeOptions;

class MapWriter2 extends NestedWriter {

    MapWriter2(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        Map<?, ?> map = (Map<?, ?>) obj;

        // Only CUT_OFF_BINARY_BLOBS carries into the entries. Any other option, such as full-path
        // or value-only, becomes NONE and does not change how keys and values are written.
        if (options != EncodeOptions.CUT_OFF_BINARY_BLOBS)
            options = EncodeOptions.NONE;

        append(buffer, "{");
        writeNewline(buffer);
        openBlock();

        int count = 0;

        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (count > 0) {
                append(buffer, ",");
                writeNewline(buffer);
            }

            writeSpacing(buffer);

            // Keys are written through the registry like values, so their form depends on the
            // writer registered for the key's type.
            registry.write(entry.getKey(), buffer, options);

            append(buffer, " : ");

            registry.write(entry.getValue(), buffer, options);

            count++;
        }

        writeNewline(buffer);
        closeBlock();
        writeSpacing(buffer);
        append(buffer, "}");
    }

}
