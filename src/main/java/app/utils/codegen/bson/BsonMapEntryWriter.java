/*
 * Writes a map entry as "<quoted key>, <value>", the argument pair form used inside .Add(...). The
 * key is cast to String, so a non-string key throws ClassCastException, and the value is rendered
 * through serializeValue.
 */
package app.utils.codegen.bson;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

/**
 * Implements specialized Map.Entry serializer for code generator.
 */
class BsonMapEntryWriter extends SerializingWriter {

    final BaseGenerator generator;
    
    public BsonMapEntryWriter(BaseGenerator generator, ValueWriter formatter) {
        super(generator, formatter);
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {        
        
        final Map.Entry entry = (Map.Entry) value;
        
        this.append(sb, generator.quote((String) entry.getKey()));
        this.append(sb, ", ");
        this.serializeValue(entry.getValue(), sb, options);
    }    
}
