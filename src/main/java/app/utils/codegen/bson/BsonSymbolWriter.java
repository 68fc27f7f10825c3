/*
 * Writes a Symbol as "BsonSymbol.Create(<quoted text>)", taking the text from the symbol's
 * toString. A non-Symbol value fails the cast.
 */
package app.utils.codegen.bson;

import org.bson.types.Symbol;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized BsonSymbol format for code generator.
 */
class BsonSymbolWriter extends AbstractWriter {

    final BaseGenerator generator;

    BsonSymbolWriter(BaseGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {

        Symbol symbol = (Symbol)value;

        generator.addImport("MongoDB.Bson");

        append(sb, "BsonSymbol.Create(" + generator.quote(symbol.toString()) + ")");
    }    
}
