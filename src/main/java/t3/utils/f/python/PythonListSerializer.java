/*
 * Writes a list as a Python list literal, using adaptContainer to walk the value. Each element is
 * written through serializeValue, with one element per line between openBlock and closeBlock.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

/**
 * Writes a list as a bracketed Python list with one element per indented line.
 */
class PythonListSerializer extends app.utils.codegen.ContainerWriter {
    final PythonSerializer serializer;

    public PythonListSerializer(PythonSerializer serializer, ValueWriter delegate, t3.utils.bson.adapters.TypeInfo spec) {
        super(serializer, delegate, spec);
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final t3.utils.bson.adapters.SequenceValue it = adaptContainer(value);
        append(writer, "[");
        // An empty list opens no block and writes no line break, so it comes out as [].
        if (it.getSize() > 0) {
            openBlock();
            serializer.newLine(writer);
        }
        int i = 0;
        for (Object item : it) {
            serializeValue(item, writer, options);
            // The comma goes after every element but the last: with three elements, i reaches 1
            // and 2 with a comma and 3 without.
            if (++i < it.getSize()) {
                append(writer, ",");
                serializer.newLine(writer);
            }
        }
        // The block is closed before the final newLine, matching the openBlock above.
        if (it.getSize() > 0) {
            closeBlock();
            serializer.newLine(writer);
        }
        append(writer, "]");
    }
}
