/*
 * Writes a Double through NumberFormatter.format and any other value through its toString.
 */
package t3.utils.bson.writer;

import t3.utils.NumberFormatter;
import t3.utils.EncodeOptions;

class DoubleWriter2 extends AbstractWriter {

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        // Other numeric types, such as Float or Integer, take this branch and are not formatted.
        if (!(obj instanceof Double)) {
            append(buffer, obj.toString());
            return;
        }
        append(buffer, NumberFormatter.format((Double) obj));
    }

}
