/*
 * Writes a "new BsonDocument()" expression with one chained .Add(...) per item of the adapted
 * container, each on a new line, and registers the MongoDB.Bson import. Items are rendered by
 * serializeValue. The two indent steps are taken and undone only when the container is non-empty,
 * so an empty document prints just the header.
 */
package app.utils.codegen.bson;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

/**
 * Implements specialized BsonDocument serializer for code generator.
 */
class BsonDocumentWriter extends ContainerWriter {

    final BaseGenerator generator;
    
    public BsonDocumentWriter(BaseGenerator generator, ValueWriter formatter, TypeInfo rootType) {
        super(generator, formatter, rootType);
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        SequenceValue container = this.adaptContainer(value);
        
        generator.addImport("MongoDB.Bson");
        
        if (container.getSize() > 0) {
            this.increaseIndent();
        }
        
        this.append(sb, "new BsonDocument()");
        
        if (container.getSize() > 0) {
            this.increaseIndent();
        }

        for (Object item : container) {
            generator.newLine(sb);
            this.append(sb, ".Add(");
            
            int blockLineStart = generator.getLineNumber();
            this.serializeValue(item, sb, options);
            // A multi-line item gets its closing parenthesis on a new line.
            if (generator.getLineNumber() > blockLineStart) {
                generator.newLine(sb);
            }

            this.append(sb, ")");
        }
        
        if (container.getSize() > 0) {
            this.decreaseIndent();
            this.decreaseIndent();
        }
    }    
}
