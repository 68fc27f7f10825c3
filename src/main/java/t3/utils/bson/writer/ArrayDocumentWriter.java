package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import app.utils.document.ArrayDocumentNode;

/**
 * Writes only the value of an ArrayDocumentNode's root array, without name or path, as a multi-line array.
 */
class ArrayDocumentWriter extends ArrayWriter {

    ArrayDocumentWriter(ValueWriter registry) {
        super(registry);
    }

    @Override
    public void write(Object value, StringBuilder buf, EncodeOptions options) {
        // FIELD_VALUE_ONLY replaces the caller's options, so the node's name and path are never
        // written.
        super.write(((ArrayDocumentNode) value).getRootObject(), buf, EncodeOptions.FIELD_VALUE_ONLY);
    }
}
