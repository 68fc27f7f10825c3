package t3.utils.f.python;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

/**
 * Writes a dict entry as "key": value, or a ("key", value) pair inside a sort clause.
 */
class PythonMapEntrySerializer extends app.utils.codegen.SerializingWriter {
    final PythonSerializer serializer;

    public PythonMapEntrySerializer(PythonSerializer serializer, ValueWriter delegate) {
        super(serializer, delegate);
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        // The key must be a String.
        final Map.Entry entry = (Map.Entry) value;
        // Inside a sort clause, entries become tuples, as pymongo's sort takes them. For example,
        // "age": -1 becomes ("age", -1).
        final boolean pair = options == EncodeOptions.SORT_CLAUSE;
        append(writer, (pair ? "(" : "") + serializer.quoteString((String) entry.getKey()) + (pair ? ", " : ": "));
        // The value of a pair is a plain value, not a further sort clause.
        serializeValue(entry.getValue(), writer, pair ? EncodeOptions.NONE : options);
        if (pair) {
            append(writer, ")");
        }
    }
}
