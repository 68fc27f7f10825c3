/*
 * Writes a Decimal128 as Decimal128.parse("...") using its string form, which keeps the decimal
 * digits as text rather than passing through a double.
 */
package t3.utils.mongo.codegen;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class Decimal128Converter extends AbstractWriter {
	final JavaValueFormatter formatter;

	Decimal128Converter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		Decimal128 dec = (Decimal128) value;

		// Registers the import so the emitted parse call compiles.
		formatter.addImport("org.bson.types.Decimal128");
		append(str, "Decimal128.parse(" + formatter.quoteString(dec.toString()) + ")");
	}

}
