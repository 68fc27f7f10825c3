/*
 * Writes a "new BsonJavaScriptWithScope(...)" expression from a CodeWScope or a CodeWithScope. A
 * CodeWScope's scope is copied into a Document via toMap so both inputs serialize alike. The
 * quoted code, followed by a comma, goes on one line and the serialized scope on the next; the
 * closing parenthesis then goes on its own line. Any other type logs a warning and writes nothing.
 */
package app.utils.codegen.bson;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

/**
 * Implements specialized BsonJavaScriptWithScope serializer for code generator.
 */
class BsonCodeWithScopeWriter extends SerializingWriter {

    final BaseGenerator generator;
    
    public BsonCodeWithScopeWriter(BaseGenerator generator, ValueWriter formatter) {
        super(generator, formatter);
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        String code;
        Document scope;
        
        if (value instanceof CodeWScope) {
            CodeWScope cs = (CodeWScope)value;
            code = cs.getCode();
            scope = new Document(cs.getScope().toMap());
        }
        else if (value instanceof CodeWithScope) {
            CodeWithScope cs = (CodeWithScope) value;
            code = cs.getCode();
            scope = cs.getScope();
        }
        else {
            Logger.warn("Invalid CodeWScope serialization: " + value);
            return;
        }
        
        generator.addImport("MongoDB.Bson");
        
        // The two raises are matched by the two lowerings below, so the indent level is restored
        // when the method returns.
        increaseIndent();
        
        this.append(sb, "new BsonJavaScriptWithScope(");
        
        this.increaseIndent();        
        generator.newLine(sb);
        this.append(sb, generator.quote(code) + ",");
        
        generator.newLine(sb);
        this.serializeValue(scope, sb, options);
        this.decreaseIndent();
        
        generator.newLine(sb);
        this.append(sb, ")");
        
        this.decreaseIndent();        
    }    
}
