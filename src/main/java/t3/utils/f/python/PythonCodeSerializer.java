/*
 * Renders a BSON Code value as `Code('...')`, quoting its code text with the serializer's
 * quoteString and registering the bson.code.Code import with the serializer.
 */
package t3.utils.f.python;

import org.bson.types.Code;

import t3.utils.EncodeOptions;

class PythonCodeSerializer extends t3.utils.bson.writer.AbstractWriter {

    final PythonSerializer serializer;

    PythonCodeSerializer(PythonSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Code code = (Code) value;
        serializer.addImport("bson.code.Code");
        append(writer, "Code(" + serializer.quoteString(code.getCode()) + ")");
    }
}
