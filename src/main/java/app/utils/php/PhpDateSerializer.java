/*
 * Renders a java.util.Date as a PHP `new UTCDateTime(ms)` call, with ms being getTime(), the
 * milliseconds since the epoch, and registers the UTCDateTime import with the shared generator.
 */
package app.utils.php;

import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Date serializer
 */
class PhpDateSerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpDateSerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Date date = (Date)value;
        generator.addImport("MongoDB\\BSON\\UTCDateTime");
        append(writer, "new UTCDateTime(" + date.getTime() + ")");
    }
}
