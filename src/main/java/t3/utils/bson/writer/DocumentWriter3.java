/*
 * Writes an ArrayNode as an object literal, optionally preceded by its name or full path. Each
 * child field is written through the registry on its own indented line, with commas between
 * children.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentField;

class DocumentWriter3 extends NestedWriter {

    /**
     * When true, the name is written even for a node that sits inside an array.
     */
    private boolean includeName = false;

    DocumentWriter3(ValueWriter registry) {
        super(registry);
    }

    DocumentWriter3(ValueWriter registry, boolean includeName) {
        super(registry);
        this.includeName = includeName;
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        ArrayNode node = (ArrayNode) obj;

        if (EncodeOptions.FIELD_WITH_FULL_PATHNAME == options) {
            // write full path
            registry.write(node.getPathString(), buffer, EncodeOptions.NONE);
            append(buffer, " : ");
            // The full-path and value-only options apply only to this node. They are reset to NONE
            // so that the children get the normal name handling.
            options = EncodeOptions.NONE;
        } else if (EncodeOptions.FIELD_VALUE_ONLY == options) {
            // value only, no name
            options = EncodeOptions.NONE;
        } else if (!node.isInArray() || includeName) {
            // write name
            registry.write(node.getName(), buffer, options);
            append(buffer, " : ");
        }

        // write object notation
        append(buffer, "{");

        writeNewline(buffer);
        openBlock();

        int count = 0;

        for (DocumentField child : node.getChildren()) {
            // The comma goes before every child except the first, so none trails. An empty node
            // writes only the braces, with the newline and spacing calls between them.
            if (count > 0) {
                append(buffer, ",");
                writeNewline(buffer);
            }

            writeSpacing(buffer);

            registry.write(child, buffer, options);
            count++;
        }

        // Here closeBlock runs before the final writeNewline, whereas ListWriter2 and MapWriter2
        // call writeNewline first.
        closeBlock();
        writeNewline(buffer);
        writeSpacing(buffer);

        append(buffer, "}");
    }
}
