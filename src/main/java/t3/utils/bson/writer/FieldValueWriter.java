/*
 * Unwraps an ArrayDocumentNode to its root object and passes it to the inherited write with
 * FIELD_VALUE_ONLY, discarding the caller's options.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import app.utils.document.ArrayDocumentNode;

class FieldValueWriter extends ElementWriter {

    public FieldValueWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        super.write(((ArrayDocumentNode) value).getRootObject(), builder,
                EncodeOptions.FIELD_VALUE_ONLY);
    }
}
