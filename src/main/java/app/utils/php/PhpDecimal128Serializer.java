/*
 * Renders a Decimal128 as a PHP `new Decimal128('...')` call whose argument is the value's string
 * form, quoted by PhpSerializer.quoteString, so the decimal digits pass through as text; it also
 * registers the import.
 */
package app.utils.php;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PhpDecimal128Serializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpDecimal128Serializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Decimal128 decimal = (Decimal128) value;
        generator.addImport("MongoDB\\BSON\\Decimal128");
        append(writer, "new Decimal128(" + PhpSerializer.quoteString(decimal.toString()) + ")");
    }
}
