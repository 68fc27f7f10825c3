/*
 * Writes a List as an array literal. Each item is written through the registry on its own indented
 * line, with commas between items.
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;

class ListWriter2 extends NestedWriter {

    ListWriter2(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        List<?> items = (List<?>) obj;

        append(buffer, "[");
        writeNewline(buffer);
        openBlock();

        int count = 0;

        for (Object item : items) {
            // The comma precedes each item after the first, so the last item has none.
            if (count > 0) {
                append(buffer, ",");
                writeNewline(buffer);
            }

            writeSpacing(buffer);
            registry.write(item, buffer, options);
            count++;
        }

        // An empty list still gets the newline and spacing calls, with nothing between the
        // brackets.
        writeNewline(buffer);
        closeBlock();
        writeSpacing(buffer);
        append(buffer, "]");
    }

}
