/*
 * Writes a Java String as a Python string literal, leaving all quoting and escaping to the
 * serializer's quoteString; a value that is not a String fails the cast.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;

class PythonStringSerializer extends t3.utils.bson.writer.AbstractWriter {

    final PythonSerializer serializer;

    PythonStringSerializer(PythonSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public void write(final Object value, final StringBuilder writer, final EncodeOptions options) {
        append(writer, serializer.quoteString((String) value));
    }
}
