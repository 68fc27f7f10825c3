package t3.utils;

/**
 * Formats numbers for value text.
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/**
	 * Java's shortest round-trip text of the value, so a double keeps its decimal point ("1.0"); non-finite values
	 * print as NaN, Infinity and -Infinity.
	 */
	public static String format(double d) {
		return Double.toString(d);
	}

	/**
	 * Float text is shorter than its double widening: 0.1f prints 0.1, but (double) 0.1f prints
	 * 0.10000000149011612.
	 */
	public static String format(float f) {
		return Float.toString(f);
	}
}
