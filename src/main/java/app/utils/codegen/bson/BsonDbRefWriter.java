/*
 * Writes a DBRef or a BsonDbPointer as a "new BsonDocument()" chain of .Add calls for $ref, $id
 * and, when known, $db. The id is rendered through serializeValue, so it may span several lines.
 * Any other type logs a warning and writes nothing. The indent is raised twice around the chain
 * and lowered twice at the end.
 */
package app.utils.codegen.bson;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

/**
 * Implements specialized DBRef format converter for code generator.
 */
class BsonDbRefWriter extends SerializingWriter {

    final BaseGenerator generator;
    
    public BsonDbRefWriter(BaseGenerator generator, ValueWriter formatter) {
        super(generator, formatter);        
        this.generator = generator;
    }


    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        String collectionName;
        Object id;
        String databaseName = null;
        
        if (value instanceof DBRef) {
            DBRef ref = (DBRef)value;
            collectionName = ref.getCollectionName();
            id = ref.getId();
            databaseName = ref.getDatabaseName();
        }
        else if (value instanceof BsonDbPointer) {
            BsonDbPointer ptr = (BsonDbPointer)value;            
            String ns = ptr.getNamespace();
            // A pointer namespace is split at its first dot, so "shop.orders.archive" gives
            // database "shop" and collection "orders.archive". A namespace without a dot is taken
            // as the collection name, with no database.
            if (ns.contains(".")) {
                databaseName = ns.substring(0, ns.indexOf('.'));
                collectionName = ns.substring(ns.indexOf('.') + 1);
            }
            else {
                collectionName = ns;
            }
            id = ptr.getId();            
        }
        else {
            Logger.warn("Invalid DBRef serialization: " + value);
            return;
        }
        
        generator.addImport("MongoDB.Bson");
        increaseIndent();
        
        this.append(sb, "new BsonDocument()");
        
        increaseIndent();
        generator.newLine(sb);
        this.append(sb, ".Add(\"$ref\", " + generator.quote(collectionName) + ")");
        
        generator.newLine(sb);
        this.append(sb, ".Add(\"$id\", ");
        
        int blockLineStart = generator.getLineNumber();
        this.serializeValue(id, sb, options);
        
        // When the id ran onto further lines, the closing parenthesis of the $id call goes on its
        // own line.
        if (generator.getLineNumber() > blockLineStart) {
            generator.newLine(sb);
        }

        this.append(sb, ")");
        // $db is emitted only when a database name is known, and always after $id.
        if (databaseName != null) {
            generator.newLine(sb);
            this.append(sb, ".Add(\"$db\", " + generator.quote(databaseName) + ")");        
        }
        
        decreaseIndent();        
        decreaseIndent();
    }    
}
