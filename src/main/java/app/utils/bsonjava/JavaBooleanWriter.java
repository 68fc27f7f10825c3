/*
 * Writes a Boolean value as the Java literal true or false; the cast fails with ClassCastException
 * for a non-Boolean and with NullPointerException for null.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized Boolean serializer for code generator.
 */
class JavaBooleanWriter extends AbstractWriter {

    final JavaSourceWriter generator;

    JavaBooleanWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        final boolean b = (Boolean) value;
        this.append(sb, b ? "true" : "false");
    }
    
}
