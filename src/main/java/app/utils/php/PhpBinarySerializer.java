/*
 * Renders a BSON Binary value as PHP source: a `new Binary(...)` call with the bytes passed
 * through `pack('C*', ...)` as hex literals, and a Binary class constant picked from the subtype
 * byte. It registers the Binary import with the shared generator. For a subtype with no named
 * constant, it also asks the generator for a trailing comment that shows the raw subtype.
 */
package app.utils.php;

import java.io.StringWriter;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.EncodeOptions;
import t3.utils.ByteLiterals;
import t3.utils.bson.writer.AbstractWriter;

class PhpBinarySerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpBinarySerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Binary binary = (Binary) value;

        generator.addImport("MongoDB\\BSON\\Binary");

        // data
        final StringWriter w = new StringWriter();
        // An empty array leaves the list empty, and the final call then passes '' instead of
        // pack(...), giving e.g. new Binary('', Binary::TYPE_GENERIC).
        final byte[] array = binary.getData();
        // Builds the comma-separated list with no separator before the first byte, e.g. bytes {1,
        // -1} give "0x01, 0xff".
        for (int i = 0; i < array.length; i++) {
            if (i > 0) w.write(", ");
            // The mask maps the signed byte into 0..255, so byte -1 prints as 0xff.
            w.write(String.format("0x%02x", array[i] & 0xff));
        }

        // suffix
        final String suffix;
        final byte type = binary.getType();
        if (type == BsonBinarySubType.BINARY.getValue()) {
            suffix = "Binary::TYPE_GENERIC";
        } else if (type == BsonBinarySubType.FUNCTION.getValue()) {
            suffix = "Binary::TYPE_FUNCTION";
        } else if (type == BsonBinarySubType.OLD_BINARY.getValue()) {
            suffix = "Binary::TYPE_OLD_BINARY";
        } else if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
            suffix = "Binary::TYPE_OLD_UUID";
        } else if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
            suffix = "Binary::TYPE_UUID";
        } else if (type == BsonBinarySubType.MD5.getValue()) {
            suffix = "Binary::TYPE_MD5";
        } else if (type == BsonBinarySubType.USER_DEFINED.getValue()) {
            suffix = "Binary::TYPE_USER_DEFINED";
        } else {
            // Subtypes without a constant still get TYPE_USER_DEFINED, and the trailer keeps the
            // original byte, as formatted by ByteLiterals, visible in the output.
            suffix = "Binary::TYPE_USER_DEFINED";
            generator.addTrailer(" // " + ByteLiterals.format(type));
        }

        // array to binary constructor call
        append(writer, "new Binary("
                + (array.length > 0 ? ("pack("+ PhpSerializer.quoteString("C*") + ", "
                + w.toString() + ")") : "''") + ", " + suffix + ")");
    }
}
