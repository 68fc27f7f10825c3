/*
 * Writes a BSON Symbol as new Symbol("..."), quoting the symbol's string form and registering the
 * Symbol import.
 */
package t3.utils.mongo.codegen;

import org.bson.types.Symbol;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class SymbolConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	SymbolConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		Symbol sym = (Symbol) value;
		formatter.addImport("org.bson.types.Symbol");
		append(str, "new Symbol(" + formatter.quoteString(sym.toString()) + ")");
	}

}
