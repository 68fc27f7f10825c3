package t3.utils.time;

import java.time.format.DateTimeFormatter;

/**
 * The date formats of value text.
 */
public final class DateFormats {

	/**
	 * XXX writes Z for a zero offset and +hh:mm otherwise. SSS always gives three digits, so whole
	 * seconds show as .000.
	 */
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private DateFormats() {
	}

	/**
	 * @return date and time with milliseconds and offset, e.g. 2020-01-02T03:04:05.006Z
	 */
	public static DateTimeFormatter dateTimeFormatter() {
		return DATE_TIME;
	}

	/**
	 * @return ISO-8601 date and time with offset, fractions only as long as needed
	 */
	public static DateTimeFormatter isoFormatter() {
		return DateTimeFormatter.ISO_OFFSET_DATE_TIME;
	}
}
