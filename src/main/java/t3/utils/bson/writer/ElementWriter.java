/*
 * Writes one document field as its name or full path, then " : ", then its value. It records in
 * the shared CodecConfig the buffer positions where the field starts and ends.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;
import app.utils.document.DocumentField;

class ElementWriter extends NestedWriter {

    ElementWriter(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        DocumentField field = (DocumentField) obj;
        CodecConfig state = getState();
        // Positions are taken before the name and after the value, so the recorded span covers
        // both.
        state.begin(obj, buffer.length());

        if (EncodeOptions.FIELD_WITH_FULL_PATHNAME == options) {
            // write full path
            registry.write(field.getPathString(), buffer, EncodeOptions.NONE);
            append(buffer, " : ");
            // Reset so that the value itself is written with default options.
            options = EncodeOptions.NONE;
        } else if (EncodeOptions.FIELD_VALUE_ONLY == options) {
            // value only, no name
            options = EncodeOptions.NONE;
        } else if (!field.isInArray()) {
            // write name
            registry.write(field.getName(), buffer, options);
            append(buffer, " : ");
        }

        // write value
        registry.write(field.getValue(), buffer, options);
        
        state.end(obj, buffer.length());
    }
}
