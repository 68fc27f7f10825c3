/*
 * Writes a Code value as "new Code(<quoted code>)" and registers the org.bson.types.Code import so
 * the generated source compiles.
 */
package app.utils.bsonjava;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized Code serializer for code generator.
 */
class JavaCodeWriter extends AbstractWriter {

    final JavaSourceWriter generator;
    
    JavaCodeWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        final Code code = (Code)value;
        
        generator.addImport("org.bson.types.Code");
        
        this.append(sb, "new Code(" + generator.quote(code.getCode()) + ")");
    }
}
