package t3.utils;

/**
 * A range of characters in written text, start inclusive and end exclusive.
 */
public class MarkRange {
	/**
	 * A range with start equal to end covers no characters.
	 */
	public final int start;
	public final int end;

	public MarkRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
