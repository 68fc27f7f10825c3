package app.utils.php;

import t3.utils.EncodeOptions;

/**
 * Prints NULL and ignores the value, so it serves both BsonNull and Java null.
 */
class PhpNullSerializer extends t3.utils.bson.writer.AbstractWriter {

    final PhpSerializer generator;

    PhpNullSerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        append(writer, "NULL");
    }
}
