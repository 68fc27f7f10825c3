/*
 * Writes a BSON `Symbol` as `new Symbol("...")`. It adds the import for that class.
 */
package t3.utils.mongo.java4;

import org.bson.types.Symbol;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class SymbolWriter extends AbstractWriter {
	
	final JavaValueConverter converter;
	
	SymbolWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder buffer, EncodeOptions opts) {

		Symbol symbol = (Symbol) value;
		
		converter.addImport("org.bson.types.Symbol");
		
		// `toString` on a `Symbol` returns the symbol text, which is then quoted and escaped as a
		// Java string.
		append(buffer, "new Symbol(" + converter.quote(symbol.toString()) + ")");
		
	}

}
