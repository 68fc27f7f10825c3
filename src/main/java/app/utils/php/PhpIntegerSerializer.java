/*
 * Writes an Integer as the plain decimal text from toString(), e.g. -42, which PHP reads as an int
 * literal and which needs no import.
 */
package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PhpIntegerSerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpIntegerSerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Integer n = (Integer) value;
        append(writer, n.toString());
    }
}
