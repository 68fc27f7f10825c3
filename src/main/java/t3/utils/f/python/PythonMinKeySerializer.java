/*
 * Writes `MinKey()` whatever the value, since only the type matters, and registers the
 * bson.min_key.MinKey import with the serializer so the generated Python can resolve the name.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;

class PythonMinKeySerializer extends t3.utils.bson.writer.AbstractWriter {

    final PythonSerializer serializer;

    PythonMinKeySerializer(PythonSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        serializer.addImport("bson.min_key.MinKey");
        append(writer, "MinKey()");
    }
}
