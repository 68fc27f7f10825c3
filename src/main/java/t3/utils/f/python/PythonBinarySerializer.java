/*
 * Renders a BSON Binary as Python source for the bson package: `Binary(bytes(bytearray([ ... ])),
 * SUBTYPE)`, with each byte as a two-digit hex literal and the subtype mapped to a bson.binary
 * constant name. It registers the bson.binary.* import with the shared serializer. A subtype with
 * no named constant falls back to USER_DEFINED_SUBTYPE, and the serializer is asked for a trailing
 * # comment that holds the raw byte.
 */
package t3.utils.f.python;

import java.io.StringWriter;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.EncodeOptions;
import t3.utils.ByteLiterals;

class PythonBinarySerializer extends t3.utils.bson.writer.AbstractWriter {

    final PythonSerializer serializer;

    PythonBinarySerializer(PythonSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Binary binary = (Binary) value;

        serializer.addImport("bson.binary.*");

        // data
        final StringWriter w = new StringWriter();
        final byte[] array = binary.getData();
        // Spaces pad the list inside the brackets only when there is data: bytes {1, -1} give "[
        // 0x01, 0xff ]", while an empty array gives "[]".
        if (array.length > 0) w.write(" ");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) w.write(", ");
            // The mask maps the signed byte into 0..255, so byte -1 prints as 0xff.
            w.write(String.format("0x%02x", array[i] & 0xff));
        }
        if (array.length > 0) w.write(" ");

        // suffix
        final String suffix;
        final byte type = binary.getType();
        if (type == BsonBinarySubType.BINARY.getValue()) {
            suffix = "BINARY_SUBTYPE";
        } else if (type == BsonBinarySubType.FUNCTION.getValue()) {
            suffix = "FUNCTION_SUBTYPE";
        } else if (type == BsonBinarySubType.OLD_BINARY.getValue()) {
            suffix = "OLD_BINARY_SUBTYPE";
        } else if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
            suffix = "OLD_UUID_SUBTYPE";
        } else if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
            suffix = "UUID_SUBTYPE";
        } else if (type == BsonBinarySubType.MD5.getValue()) {
            suffix = "MD5_SUBTYPE";
        } else if (type == BsonBinarySubType.USER_DEFINED.getValue()) {
            suffix = "USER_DEFINED_SUBTYPE";
        } else {
            suffix = "USER_DEFINED_SUBTYPE";
            serializer.addTrailer(" # " + ByteLiterals.format(type));
        }

        // array to binary constructor call
        append(writer, "Binary(bytes(bytearray(["+ w.toString() + "])), " + suffix + ")");
    }
}
