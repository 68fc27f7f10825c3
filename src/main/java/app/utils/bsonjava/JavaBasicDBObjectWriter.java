/*
 * Writes a Java expression that builds a BasicDBObject. It starts with "new BasicDBObject()" and
 * adds one chained .append(...) per item of the adapted container, each on a new line. Each item's
 * text comes from the inherited serializeValue, and the import is registered on the shared
 * JavaSourceWriter, whose line counter drives the layout.
 */
package app.utils.bsonjava;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

/**
 * Implements specialized BasicDBObject serializer for code generator.
 */
class JavaBasicDBObjectWriter extends ContainerWriter {

    final JavaSourceWriter generator;
    
    public JavaBasicDBObjectWriter(JavaSourceWriter generator, ValueWriter formatter, TypeInfo rootType) {
        super(generator, formatter, rootType);
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        final SequenceValue items = this.adaptContainer(value);
        
        generator.addImport("com.mongodb.BasicDBObject");
        
        // The indent is raised twice only when there are items and lowered twice under the same
        // test, so an empty container prints only the header and leaves the indent level
        // unchanged.
        if (items.getSize() > 0) {
            this.increaseIndent();
        }        
        
        this.append(sb, "new BasicDBObject()");

        if (items.getSize() > 0) {
            this.increaseIndent();
        }        
        
        for (Object item : items) {
            generator.newLine(sb);
            this.append(sb, ".append(");
            
            int blockLineStart = generator.getLineNumber();
            
            this.serializeValue(item, sb, options);
            
            // When an item's text ran onto more lines, the closing parenthesis goes on its own
            // line.
            if (generator.getLineNumber() > blockLineStart) {
                generator.newLine(sb);
            }
            this.append(sb, ")");
        }
        
        if (items.getSize() > 0) {
            this.decreaseIndent();
            this.decreaseIndent();
        }        
    }    
}
