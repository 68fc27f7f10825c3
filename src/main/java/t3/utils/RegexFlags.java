package t3.utils;

import java.util.regex.Pattern;

/**
 * Maps Java {@link Pattern} flags to and from regex option letters.
 */
public final class RegexFlags {

	/**
	 * FLAGS and LETTERS are parallel arrays that must keep the same length and order. Since the
	 * letters are sorted, toFlagString writes them alphabetically.
	 */
	private static final int[] FLAGS = { Pattern.CANON_EQ, Pattern.UNIX_LINES, Pattern.CASE_INSENSITIVE,
			Pattern.MULTILINE, Pattern.DOTALL, Pattern.LITERAL, Pattern.UNICODE_CASE, Pattern.COMMENTS };
	private static final char[] LETTERS = { 'c', 'd', 'i', 'm', 's', 't', 'u', 'x' };

	private RegexFlags() {
	}

	/**
	 * @return the option letters of the given pattern flags, in alphabetical order
	 */
	public static String toFlagString(int patternFlags) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < FLAGS.length; i++) {
			if ((patternFlags & FLAGS[i]) != 0) {
				sb.append(LETTERS[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * @return the pattern flag of one option letter, 0 for an unknown letter
	 */
	public static int toFlags(char letter) {
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i] == letter) {
				return FLAGS[i];
			}
		}
		// Zero changes nothing when OR-ed into a flag set.
		return 0;
	}
}
