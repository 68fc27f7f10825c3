/*
 * Writes a Date as { "$date" : "<ISO text>" }.
 */
package t3.utils.bson.writer;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormats;
import t3.utils.time.DateTimes;

/**
 * The writer used for "date" values.
 *
 */
class DateTimeWriter extends AbstractWriter {

    private final DateTimeFormatter formatter = DateFormats.isoFormatter();

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "{ \"$date\" : ");
        append(builder, "\"");

        // The instant is moved into the time zone from the application settings before formatting.
        // The same Date therefore renders differently when that setting changes.
        final ZonedDateTime dateTime = DateTimes.toZonedDateTime(
                ((Date) value).toInstant(), AppSettings.getInstance().getTimeZone());

        append(builder, formatter.format(dateTime));
        append(builder, "\"");
        append(builder, " }");
    }
}
