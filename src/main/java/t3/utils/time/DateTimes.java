package t3.utils.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;

/**
 * Conversions of instants for display.
 */
public final class DateTimes {

	/**
	 * The last millisecond of the year 9999, the latest instant a four-digit year can show.
	 */
	private static final long MAX_MILLIS = Instant.parse("9999-12-31T23:59:59.999Z").toEpochMilli();

	private DateTimes() {
	}

	public static ZonedDateTime toZonedDateTime(Instant instant, ZoneId zone) {
		return instant.atZone(zone);
	}

	/**
	 * @return whether a time value in the given unit can be shown as a date, from 1970 up to the year 9999
	 */
	public static boolean isInRange(long value, TimeUnit unit) {
		// toMillis saturates at Long.MAX_VALUE instead of wrapping, so huge values fail the range
		// check. Negative values, which fall before 1970, are refused.
		long millis = unit.toMillis(value);
		return value >= 0 && millis <= MAX_MILLIS;
	}
}
