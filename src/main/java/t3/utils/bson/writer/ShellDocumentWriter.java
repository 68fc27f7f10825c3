/*
 * Writes a ComparedDocument on one line as "{ f1, f2 }". Each field goes through the registry.
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;
import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;

class ShellDocumentWriter extends NestedWriter {

    ShellDocumentWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions option) {

        final ComparedDocument document = (ComparedDocument) value;
        // The caller's option is ignored; fields always get NONE. An empty document gives "{  }".
        EncodeOptions options = EncodeOptions.NONE;

        append(builder, "{ ");
        int i = 0;
        for (DocumentField field : (List<DocumentField>) document.getFields()) {
            if (i > 0) {
                append(builder, ", ");
            }
            registry.write(field, builder, options);
            ++i;
        }
        append(builder, " }");
    }
}
