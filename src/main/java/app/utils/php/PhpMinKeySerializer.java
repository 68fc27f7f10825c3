/*
 * Writes `new MinKey()` whatever the value, since only the type matters, and registers the MinKey
 * import with the generator so the PHP output can resolve the class.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * MinKey serializer
 */
class PhpMinKeySerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpMinKeySerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        generator.addImport("MongoDB\\BSON\\MinKey");
        append(writer, "new MinKey()");
    }
}
