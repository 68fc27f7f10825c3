package t3.utils.text;

import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;

/**
 * Escapers for text written inside double-quoted JSON and JavaScript strings.
 */
public final class StringEscapers {

	/**
	 * Escapes backslash, double quote and control characters.
	 */
	public static final Escaper stringEscaper = builder().addEscape('"', "\\\"").build();

	/**
	 * Escapes backslash and control characters; double quotes are left to the caller.
	 */
	public static final Escaper regexEscaper = builder().build();

	/**
	 * Escapes backslash and comma in a field name shown in a comma-separated list.
	 */
	public static final Escaper FIELD_NAME_ESCAPER = Escapers.builder().addEscape('\\', "\\\\").addEscape(',', "\\,")
			.build();

	private StringEscapers() {
	}

	private static Escapers.Builder builder() {
		// Guava escapers replace each input character once and never re-escape their output, so
		// listing backslash here does not double the other escapes.
		Escapers.Builder builder = Escapers.builder().addEscape('\\', "\\\\").addEscape('\n', "\\n")
				.addEscape('\r', "\\r").addEscape('\t', "\\t").addEscape('\b', "\\b").addEscape('\f', "\\f");
		// Every other character below 0x20 becomes a backslash, a u and four hex digits; for
		// example, 0x1f becomes that prefix followed by 001f. The five characters with short
		// escapes are skipped so their short forms stay.
		for (char c = 0; c < 0x20; c++) {
			if ("\n\r\t\b\f".indexOf(c) < 0) {
				builder.addEscape(c, String.format("\\u%04x", (int) c));
			}
		}
		return builder;
	}
}
