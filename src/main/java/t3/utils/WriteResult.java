package t3.utils;

import java.util.ArrayList;

/**
 * The text an encoder wrote, with its marked ranges, line metrics, warnings and the offsets of the marked value.
 */
public class WriteResult {
	public String text;
	public ArrayList<MarkRange> marks = new ArrayList<>();
	public int lineCount;
	public int maxLineLength;
	public ArrayList warnings = new ArrayList();
	/**
	 * -1 until a field is written, matching CodecConfig's offsets.
	 */
	public int startOffset = -1;
	public int endOffset = -1;
}
