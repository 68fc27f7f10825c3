/*
 * Writes a BsonTimestamp as a "new BSONTimestamp(seconds, increment)" constructor call and
 * registers that import. A time of 1500 with increment 3 becomes "new BSONTimestamp(1500, 3)".
 */
package app.utils.bsonjava;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized timestamp format for code generator.
 */
class JavaTimestampWriter extends AbstractWriter {

    final JavaSourceWriter generator;

    JavaTimestampWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        
        if (value instanceof BsonTimestamp) {
            BsonTimestamp ts = (BsonTimestamp)value;
            int seconds = ts.getTime();
            int increment = ts.getInc();
            
            generator.addImport("org.bson.types.BSONTimestamp");
            
            append(sb, "new BSONTimestamp(" + seconds + ", " + increment + ")");
            return;
        }
            
        // Any other type, including null, falls through to here: a warning is logged and nothing
        // is appended.
        Logger.warn("Invalid timestamp serialization: " + value);
    }    
}
