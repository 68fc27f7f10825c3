/*
 * Writes a BSON timestamp between a configurable prefix and suffix, Timestamp( and ) by default.
 * Normally it writes both the seconds and the increment. With formatDates it writes only the
 * seconds, as a date-time in the configured time zone, or as a number when they are out of range.
 */
package t3.utils.bson.writer;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

import org.bson.BsonTimestamp;
import org.bson.types.BSONTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormats;
import t3.utils.time.DateTimes;

class TimestampWriter extends AbstractWriter {

    private String prefix;
    private String suffix;
    /**
     * When true, the increment is never written, only the seconds.
     */
    private boolean formatDates;

    public TimestampWriter(String prefix, String suffix, boolean formatDates) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.formatDates = formatDates;
    }

    public TimestampWriter() {
        prefix = "Timestamp(";
        suffix = ")";
        formatDates = false;
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        // two different implementations give us
        // access to the same values
        int sec, inc;
        if (obj instanceof BSONTimestamp) {
            BSONTimestamp raw = (BSONTimestamp) obj;
            // Both timestamp types expose the seconds through getTime and the counter through
            // getInc.
            sec = raw.getTime();
            inc = raw.getInc();
        } else if (obj instanceof BsonTimestamp) {
            BsonTimestamp translated = (BsonTimestamp) obj;
            sec = translated.getTime();
            inc = translated.getInc();
        } else {
            Logger.warn("Invalid timestamp serialization: " + obj);
            return;
        }

        append(buffer, prefix);
        if (formatDates) {
            // seconds that can be shown as a date are written formatted, others as a number
            if (DateTimes.isInRange(sec, TimeUnit.SECONDS)) {
                Instant inst = Instant.ofEpochSecond(sec);
                // The time zone is read from AppSettings on each write, so a changed setting
                // affects the next output.
                String datestr = DateTimes.toZonedDateTime(inst, AppSettings.getInstance().getTimeZone())
                        .format(DateFormats.dateTimeFormatter());
                append(buffer, datestr);
            } else {
                append(buffer, String.valueOf(sec));
            }
        } else {
            // In the default form, seconds 1600000000 and increment 3 give Timestamp(1600000000,
            // 3).
            append(buffer, Integer.toString(sec));
            append(buffer, ", ");
            append(buffer, Integer.toString(inc));
        }
        append(buffer, suffix);
    }

}
