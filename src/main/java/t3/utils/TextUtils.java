package t3.utils;

/**
 * Helpers for texts shown to the user.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * @return the word, with an "s" unless the count is one
	 */
	public static String pluralize(String word, int count) {
		// Zero and negative counts also take the plural: "0 files".
		return count == 1 ? word : word + "s";
	}
}
