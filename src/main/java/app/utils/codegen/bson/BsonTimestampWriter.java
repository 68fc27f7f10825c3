/*
 * Writes a BsonTimestamp as "new BsonTimestamp(seconds, increment)" and registers the MongoDB.Bson
 * import. A time of 1500 with increment 3 becomes "new BsonTimestamp(1500, 3)".
 */
package app.utils.codegen.bson;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized BsonTimestamp format converter for code generator.
 */
class BsonTimestampWriter extends AbstractWriter {

    final BaseGenerator generator;

    BsonTimestampWriter(BaseGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        if (value instanceof BsonTimestamp) {
            BsonTimestamp ts = (BsonTimestamp)value;
            int seconds = ts.getTime();
            int increment = ts.getInc();
            
            generator.addImport("MongoDB.Bson");
            
            append(sb, "new BsonTimestamp(" + seconds + ", " + increment + ")");
            return;
        }
            
        // Non-timestamp values, including null, reach this line: a warning is logged and no text
        // is appended.
        Logger.warn("Invalid timestamp serialization: " + value);
    }    
}
