package t3.utils;

/**
 * A range of characters in written text, start inclusive and end exclusive.
 */
public class MarkRange {
	public final int start;
	public final int end;

	public MarkRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MarkRange && ((MarkRange) o).start == start && ((MarkRange) o).end == end;
	}

	@Override
	public int hashCode() {
		return 31 * start + end;
	}

	@Override
	public String toString() {
		return "[" + start + ", " + end + ")";
	}
}
