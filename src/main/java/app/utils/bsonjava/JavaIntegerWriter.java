/*
 * Writes an Integer as its decimal text, so 42 becomes 42; a null or non-Integer value makes the
 * cast or toString throw.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized Integer serializer for code generator.
 */
class JavaIntegerWriter extends AbstractWriter {

    final JavaSourceWriter generator;
    
    JavaIntegerWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        this.append(sb, ((Integer)value).toString());
    }    
}
