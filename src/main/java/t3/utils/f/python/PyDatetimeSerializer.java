/*
 * Writes a date as a Python datetime.strptime(...) call whose result gets a bson FixedOffset time
 * zone, and adds both imports to the formatter.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PyDatetimeSerializer extends AbstractWriter {
    final PythonSerializer formatter;

    PyDatetimeSerializer(final PythonSerializer formatter) {
        super();
        this.formatter = formatter;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.formatter.addImport("datetime.datetime");
        this.formatter.addImport("bson.tz_util.FixedOffset");
        final String dt = PythonSerializer.TIMESTAMP_FORMAT.format(obj);
        // The last five characters are read as a signed offset, and the sign is copied onto the
        // minutes so both parts agree: "-0530" gives hours -5, minutes -30 and FixedOffset(-330,
        // "-0530").
        final String offset = dt.substring(dt.length() - 5);
        final int hours = Integer.parseInt(offset.substring(0, 3));
        final int minutes = Integer.parseInt(offset.substring(0, 1) + offset.substring(3, 5));
        final String datetime = dt.substring(0, dt.length() - 5);
        this.append(buffer, "datetime.strptime(" + this.formatter.quoteString(datetime) + ", \"%Y-%m-%d %H:%M:%S.%f\").replace(tzinfo = FixedOffset(" + String.format("%d", 60 * hours + minutes) + ", " + this.formatter.quoteString(offset) + "))");
    }
}
