package t3.utils.bson.writer;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormats;
import t3.utils.time.DateTimes;

/**
 * Writes a Date between a prefix and a suffix. The default wraps it as ISODate("..."); passing
 * quote marks for both gives a plain JSON string.
 */
class DateWriter extends AbstractWriter {
	private final DateTimeFormatter formatter = DateFormats.dateTimeFormatter();

	private String prefix;
	private String suffix;

	public DateWriter(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	public DateWriter() {
		this.prefix = "ISODate(\"";
		this.suffix = "\")";
	}

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		append(buf, prefix);
		
		Date date = (Date) value;
		Instant instant = date.toInstant();
		// The zone is read from AppSettings on every call rather than once at construction, so a
		// change to the zone setting affects later writes. The formatter itself is fixed when the
		// writer is created.
		ZonedDateTime zonedDateTime = DateTimes.toZonedDateTime(instant, AppSettings.getInstance().getTimeZone());
		String formatted = formatter.format(zonedDateTime);
		append(buf, formatted);

		append(buf, suffix);
	}

}
