/*
 * Writes a timestamp in shell form from either BSONTimestamp or BsonTimestamp. Other types log a
 * warning and append nothing.
 */
package t3.utils.bson.writer;

import org.bson.BsonTimestamp;
import org.bson.types.BSONTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;

/**
 * Timestamp writer for the MongoDB shell format.
 *
 */
class ShellTimestampWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        int time;
        int inc;
        if (value instanceof BSONTimestamp) {
            BSONTimestamp ts = (BSONTimestamp) value;
            time = ts.getTime();
            inc = ts.getInc();
        } else if (value instanceof BsonTimestamp) {
            BsonTimestamp ts = (BsonTimestamp) value;
            time = ts.getTime();
            inc = ts.getInc();
        } else {
            Logger.warn("Invalid timestamp serialization: " + value);
            return;
        }
        // Worked example: time 1500 and inc 2 give Timestamp({ t: 1500, i: 2 }).
        append(builder, "Timestamp({ t: ");
        append(builder, Integer.toString(time));
        append(builder, ", i: ");
        append(builder, Integer.toString(inc));
        append(builder, " })");
    }
}
