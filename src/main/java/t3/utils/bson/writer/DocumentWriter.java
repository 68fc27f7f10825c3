/*
 * Writes a ComparedDocument as a multi-line braced block with one comma-separated field per line.
 * Each field is indented through the shared state and written by the registry.
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;
import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;

class DocumentWriter extends NestedWriter {

    DocumentWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object o, final StringBuilder builder, EncodeOptions options) {

        final ComparedDocument document = (ComparedDocument) o;
        // Only CUT_OFF_BINARY_BLOBS reaches the fields; every other option becomes NONE.
        if (options != EncodeOptions.CUT_OFF_BINARY_BLOBS) {
            options = EncodeOptions.NONE;
        }

        append(builder, "{");
        writeNewline(builder);
        // openBlock runs after the first newline and closeBlock runs before the closing spacing.
        // Fields get the deeper indent while the closing brace sits at the outer level. An empty
        // document yields "{", two newlines, then "}".
        openBlock();
        int i = 0;
        for (DocumentField field : (List<DocumentField>) document.getFields()) {
            if (i > 0) {
                append(builder, ",");
                writeNewline(builder);
            }
            writeSpacing(builder);
            registry.write(field, builder, options);
            ++i;
        }
        writeNewline(builder);
        closeBlock();
        writeSpacing(builder);
        append(builder, "}");
    }


}
