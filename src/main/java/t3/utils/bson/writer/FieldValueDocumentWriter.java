/*
 * Unwraps an ArrayDocumentNode to its root object and writes it as an array with FIELD_VALUE_ONLY.
 * No name prefix is written and the caller's options are ignored.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import app.utils.document.ArrayDocumentNode;

class FieldValueDocumentWriter extends DocumentArrayWriter {

    public FieldValueDocumentWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        super.write(((ArrayDocumentNode) value).getRootObject(), builder,
                EncodeOptions.FIELD_VALUE_ONLY);
    }
}
