/*
 * Writes a BsonTimestamp as a Python Timestamp(seconds, increment) call and adds the
 * bson.timestamp import to the formatter.
 */
package t3.utils.f.python;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PyTimestampSerializer extends AbstractWriter {
    final PythonSerializer formatter;

    PyTimestampSerializer(final PythonSerializer formatter) {
        super();
        this.formatter = formatter;
    }

    @Override
    public void write(final Object value, final StringBuilder buf, final EncodeOptions options) {
        if (value instanceof BsonTimestamp) {
            final BsonTimestamp ts = (BsonTimestamp)value;
            final int seconds = ts.getTime();
            final int increment = ts.getInc();
            // The import is added only after the type check passes, so a rejected value adds no
            // import.
            formatter.addImport("bson.timestamp.Timestamp");
            this.append(buf, "Timestamp(" + seconds + ", " + increment + ")");
        }
        else {
            // Any other value is only logged as a warning, so nothing is appended and this spot in
            // the output stays empty.
            Logger.warn("Invalid timestamp serialization: " + value);
        }
    }
}
