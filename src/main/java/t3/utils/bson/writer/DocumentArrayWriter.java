/*
 * Writes an ObjectNode as an optional name prefix followed by "[ ... ]" holding its child fields.
 * Each child is dispatched back through the registry.
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;
import app.utils.document.ObjectNode;
import app.utils.document.DocumentField;

class DocumentArrayWriter extends NestedWriter {

    DocumentArrayWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, EncodeOptions options) {
        final ObjectNode field = (ObjectNode) value;
        // FIELD_WITH_FULL_PATHNAME writes the path and FIELD_VALUE_ONLY writes no prefix. Both are
        // then reset to NONE, so they affect only this node's prefix. Any other option passes to
        // the children unchanged. A node inside an array gets no name under other options.
        if (EncodeOptions.FIELD_WITH_FULL_PATHNAME == options) {
            final String pathname = field.getPathString();
            registry.write(pathname, builder, EncodeOptions.NONE);
            append(builder, " : ");
            options = EncodeOptions.NONE;
        } else if (EncodeOptions.FIELD_VALUE_ONLY == options) {
            options = EncodeOptions.NONE;
        } else if (!field.isInArray()) {
            registry.write(field.getName(), builder, options);
            append(builder, " : ");
        }

        append(builder, "[ ");
        int i = 0;
        for (DocumentField fi : (List<DocumentField>) field.getFields()) {
            if (i > 0) {
                append(builder, ", ");
            }
            registry.write(fi, builder, options);
            ++i;
        }

        append(builder, " ]");
    }
}
