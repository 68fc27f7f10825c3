/*
 * Writes any value as "new BsonUndefined()" and registers the org.bson.BsonUndefined import; the
 * value itself is not read.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized BsonUndefined serializer for code generator.
 */
class JavaUndefinedWriter extends AbstractWriter {

    final JavaSourceWriter generator;

    JavaUndefinedWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        generator.addImport("org.bson.BsonUndefined");
        append(sb, "new BsonUndefined()");
    }
}
