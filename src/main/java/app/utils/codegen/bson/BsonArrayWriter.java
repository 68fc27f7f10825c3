/*
 * Writes a "new BsonArray()" expression with one chained .Add(...) per item of the adapted
 * container, each on a new line. Each item is rendered through serializeValue, and the
 * MongoDB.Bson namespace is registered as an import. The indent is raised twice and lowered twice
 * only when the container has items, so an empty array prints just the header.
 */
package app.utils.codegen.bson;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

/**
 * Implements specialized BsonArray serializer for code generator.
 */
class BsonArrayWriter extends ContainerWriter {

    final BaseGenerator generator;
    
    public BsonArrayWriter(BaseGenerator generator, ValueWriter formatter, TypeInfo rootType) {
        super(generator, formatter, rootType);
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        SequenceValue items = this.adaptContainer(value);
        
        generator.addImport("MongoDB.Bson");
        
        if (items.getSize() > 0) {
            this.increaseIndent();
        }        
        
        this.append(sb, "new BsonArray()");
        
        if (items.getSize() > 0) {
            this.increaseIndent();
        }        

        
        for (Object item : items) {            
            generator.newLine(sb);
            this.append(sb, ".Add(");
            
            int blockLineStart = generator.getLineNumber();
            this.serializeValue(item, sb, options);
                
            // If an item's rendering produced extra lines, the closing parenthesis moves to a new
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
