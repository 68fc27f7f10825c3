/*
 * Writes a String as a Java string literal through the generator's quote method; a non-String
 * value fails the cast.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized String serializer for code generator.
 */
class JavaStringWriter extends AbstractWriter {

    final JavaSourceWriter generator;
    
    JavaStringWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        final String str = (String) value;
        this.append(sb, generator.quote(str));
    }
}
