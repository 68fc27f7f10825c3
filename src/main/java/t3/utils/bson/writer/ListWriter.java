/*
 * Writes a List as "[ a, b ]". Each element goes back through the registry with the caller's
 * options. An empty list gives "[  ]".
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;

class ListWriter extends NestedWriter {

    ListWriter(final ValueWriter delegate) {
        super(delegate);
    }

    @Override
    public void write(final Object v, final StringBuilder builder, final EncodeOptions options) {
        @SuppressWarnings("unchecked")
        final List<Object> list = (List<Object>) v;
        append(builder, "[ ");
        int i = 0;
        for (final Object e : list) {
            if (i > 0) {
                append(builder, ", ");
            }
            registry.write(e, builder, options);
            ++i;
        }
        append(builder, " ]");
    }

}
