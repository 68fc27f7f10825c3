/*
 * Writes a BsonTimestamp as a Ruby BSON::Timestamp.new(seconds, increment) call. The bson require
 * is added only after the type check passes.
 */
package t3.utils.f.ruby;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class TimestampEncoder extends AbstractWriter {
    final RubyValueFormatter context;
    
    TimestampEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        if (obj instanceof BsonTimestamp) {
            final BsonTimestamp ts = (BsonTimestamp)obj;
            final int seconds = ts.getTime();
            final int increment = ts.getInc();
            context.addImport("bson");
            this.append(buffer, "BSON::Timestamp.new(" + seconds + ", " + increment + ")");
        }
        else {
            // Any other value is logged as a warning and nothing is appended, so this spot in the
            // output stays empty and no require is added.
            Logger.warn("Invalid timestamp serialization: " + obj);
        }
    }
}
