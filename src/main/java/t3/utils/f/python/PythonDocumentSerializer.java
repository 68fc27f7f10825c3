/*
 * Renders a container value, first adapted into a sized sequence by adaptContainer, as Python
 * source. A sort clause becomes a one-line list of its items. Anything else becomes a dict with
 * items on separate lines, using openBlock and closeBlock around them and the serializer's newLine
 * for breaks. Every item goes through serializeValue, so the delegate writer renders it in turn.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

class PythonDocumentSerializer extends app.utils.codegen.ContainerWriter {

    final PythonSerializer serializer;

    public PythonDocumentSerializer(PythonSerializer serializer, ValueWriter delegate, t3.utils.bson.adapters.TypeInfo spec) {
        super(serializer, delegate, spec);

        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final t3.utils.bson.adapters.SequenceValue it = adaptContainer(value);

        // sort clauses are written as a list of pairs, everything else as a dict
        if (options == EncodeOptions.SORT_CLAUSE) {
            append(writer, "[");
            if (it.getSize() > 0) append(writer, " ");

            int i = 0;
            for (Object item : it) {
                serializeValue(item, writer, options);
                i++;
                // The counter puts a separator between items but none after the last, e.g. three
                // items give "[ a, b, c ]" and none give "[]".
                if (i < it.getSize()) append(writer, ", ");
            }
            if (it.getSize() > 0) append(writer, " ");
            append(writer, "]");

        } else {
            append(writer, "{");
            if (it.getSize() > 0) {
                // The block opens before the first break and closes before the break that precedes
                // the closing brace; an empty container skips both and prints {}.
                openBlock();
                serializer.newLine(writer);
            }
            int i = 0;
            for (Object item : it) {
                serializeValue(item, writer, options);
                i++;
                if (i < it.getSize()) {
                    append(writer, ",");
                    serializer.newLine(writer);
                }
            }
            if (it.getSize() > 0) {
                closeBlock();
                serializer.newLine(writer);
            }
            append(writer, "}");
        }
    }
}
