/*
 * Writes any value as "new MinKey()" and registers the MinKey import; the value's content is not
 * read.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized MinKey serializer for code generator.
 */
class JavaMinKeyWriter extends AbstractWriter {

    final JavaSourceWriter generator;

    JavaMinKeyWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        generator.addImport("org.bson.types.MinKey");
        append(sb, "new MinKey()");
    }
}
