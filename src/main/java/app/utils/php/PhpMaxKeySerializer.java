/*
 * Writes `new MaxKey()` whatever the value, since only the type matters, and registers the MaxKey
 * import with the generator so the PHP output can resolve the class.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * MaxKey serializer
 */
class PhpMaxKeySerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpMaxKeySerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        generator.addImport("MongoDB\\BSON\\MaxKey");
        append(writer, "new MaxKey()");
    }
}
