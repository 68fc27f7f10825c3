package t3.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.math3.util.Pair;

import com.google.common.io.BaseEncoding;

/**
 * Text forms of bytes and small text helpers used by the value writers.
 */
public final class ByteLiterals {

	private ByteLiterals() {
	}

	/**
	 * @return a byte as a hexadecimal literal, e.g. 0x80
	 */
	public static String format(byte b) {
		// Masking with 0xFF maps the byte to 0..255, so (byte) -128 prints as 0x80.
		return String.format("0x%02X", b & 0xFF);
	}

	/**
	 * @return a database or collection name, followed by its hint in parentheses when it has one
	 */
	public static String format(String name, String hint) {
		return hint == null ? name : name + " (" + hint + ")";
	}

	/**
	 * @return base64 of at most the first max bytes, followed by "..." when the data was longer
	 */
	public static String abbreviate(byte[] data, int max) {
		// max must not be negative, since Arrays.copyOf throws on a negative length. For example,
		// 5 bytes with max 3 encode the first three and then add "...".
		if (data.length <= max) {
			return BaseEncoding.base64().encode(data);
		}
		return BaseEncoding.base64().encode(Arrays.copyOf(data, max)) + "...";
	}

	/**
	 * @return hex of at most the first max bytes, followed by "..." when the data was longer
	 */
	public static String truncate(byte[] data, int max) {
		if (data.length <= max) {
			return Hex.encodeHexString(data);
		}
		return Hex.encodeHexString(Arrays.copyOf(data, max)) + "...";
	}

	/**
	 * Escapes a pattern for a /pattern/ literal: a slash that is not already escaped gets a backslash.
	 */
	public static String escapeRegex(String pattern) {
		StringBuilder sb = new StringBuilder(pattern.length());
		boolean escaped = false;
		for (char c : pattern.toCharArray()) {
			if (c == '/' && !escaped) {
				sb.append('\\');
			}
			sb.append(c);
			// A backslash escapes only the next character, and a second backslash ends the escape.
			// So in a\\/b the slash gets a backslash, while a\/b is left unchanged.
			escaped = c == '\\' && !escaped;
		}
		return sb.toString();
	}

	/**
	 * @return the start (inclusive) and end (exclusive) of each occurrence of query in text
	 */
	public static List findOccurrences(String text, String query) {
		List matches = new ArrayList();
		// An empty query would match at every index without advancing, so it yields no matches.
		if (query.isEmpty()) {
			return matches;
		}
		int at = text.indexOf(query);
		while (at >= 0) {
			matches.add(new Pair(at, at + query.length()));
			// The search resumes after each match, so matches never overlap: "aa" in "aaaa" gives
			// (0,2) and (2,4).
			at = text.indexOf(query, at + query.length());
		}
		return matches;
	}

	/**
	 * @return the value's text, null for null
	 */
	public static String asString(Object value) {
		return value == null ? null : value.toString();
	}
}
