package t3.utils.bson.codec.config;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import t3.utils.MarkRange;

/**
 * The state shared by all writers of one writer tree: line separator and indentation, the offset and line
 * counters of the text written so far, the marked ranges, warnings, and the offsets of the outermost field.
 * <p>
 * The block and text methods route through overridable steps, so subclasses change one step and keep the rest:
 * {@code openBlock} calls {@code increaseIndent}, which calls {@code indent}; {@code closeBlock} calls
 * {@code decreaseIndent}, which calls {@code outdent}; {@code getNewline} returns {@code getLineSeparator} and
 * {@code getIndent} returns {@code getIndentString}.
 */
public class CodecConfig {

    private final String lineSeparator;
    private final String indentUnit;

    private int depth = 0;
    private int column = 0;
    private ArrayList stack = new ArrayList();

    private int offset = 0;
    private int lineStart = 0;
    /**
     * Starts at one, since empty output is still one line.
     */
    private int lineCount = 1;
    private int maxLineLength = 0;
    private int markStart = 0;
    private ArrayList<MarkRange> marks = new ArrayList<>();
    private ArrayList warnings = new ArrayList();

    /**
     * Counts begin calls not yet matched by end; zero means outside every field.
     */
    private int fieldDepth = 0;
    private int startOffset = -1;
    private int endOffset = -1;

    /**
     * A multi-line config: "\n" between lines and two spaces per indent level.
     */
    public CodecConfig() {
        this("\n", "  ");
    }

    /**
     * @param lineSeparator written for each new line, may be empty for one-line output
     * @param indentUnit written once per indent level at the start of a line
     */
    public CodecConfig(String lineSeparator, String indentUnit) {
        this.lineSeparator = lineSeparator;
        this.indentUnit = indentUnit;
    }

    public void openBlock() {
        increaseIndent();
    }

    public void closeBlock() {
        decreaseIndent();
    }

    public void increaseIndent() {
        indent();
    }

    public void decreaseIndent() {
        outdent();
    }

    /**
     * Only indent and outdent change the depth. Nothing stops it going below zero, where the
     * indent string is empty.
     */
    public void indent() {
        setDepth(getDepth() + 1);
    }

    public void outdent() {
        setDepth(getDepth() - 1);
    }

    public void resetIndent() {
        setDepth(0);
    }

    /**
     * A new entry starts; nothing is tracked for it by default.
     */
    public void nextEntry() {
    }

    public String getNewline() {
        return getLineSeparator();
    }

    public String getIndent() {
        return getIndentString();
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public String getIndentString() {
        // Two levels with the default unit give four spaces.
        return StringUtils.repeat(indentUnit, getDepth());
    }

    /**
     * Text written before the output; none by default.
     */
    public String getHeader() {
        return "";
    }

    /**
     * Text written after the output; none by default.
     */
    public String getFooter() {
        return "";
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * @return the length of the current line
     */
    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public ArrayList getStack() {
        return stack;
    }

    /**
     * Appends the text and advances the offset, the line count and the longest line length.
     */
    public void append(StringBuilder builder, String s) {
        builder.append(s);
        // The offset counts only text passed through append. It matches the builder's length only
        // if all writing goes through here.
        offset += s.length();
        // Only '\n' breaks a line. A lone '\r' counts toward the column.
        int lastBreak = s.lastIndexOf('\n');
        if (lastBreak < 0) {
            setColumn(getColumn() + s.length());
        } else {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    lineCount++;
                }
            }
            // The column is the text after the last break: appending "ab\ncd" adds one line and
            // leaves the column at 2.
            setColumn(s.length() - lastBreak - 1);
        }
        // Measured after each append, on the line where the append ended.
        maxLineLength = Math.max(maxLineLength, getColumn());
    }

    public void setLineStart(int lineStart) {
        this.lineStart = lineStart;
    }

    /**
     * @return the number of characters appended so far
     */
    public int getOffset() {
        return offset;
    }

    public void setMarkStart(int markStart) {
        this.markStart = markStart;
    }

    public int getMarkStart() {
        return markStart;
    }

    public ArrayList<MarkRange> getMarks() {
        return marks;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getMaxLineLength() {
        return maxLineLength;
    }

    public ArrayList getWarnings() {
        return warnings;
    }

    /**
     * Called before a field's text is written. The outermost field's start is kept.
     */
    public void begin(Object field, int offset) {
        // Only the first outermost begin sets startOffset. Later top-level fields and nested
        // fields leave it unchanged.
        if (fieldDepth++ == 0 && startOffset < 0) {
            startOffset = offset;
        }
    }

    /**
     * Called after a field's text is written. The end of the last outermost field is kept.
     */
    public void end(Object field, int offset) {
        // Every end must follow a matching begin. Each outermost end moves endOffset, so it ends
        // up marking the last outermost field.
        if (--fieldDepth == 0) {
            endOffset = offset;
        }
    }

    /**
     * @return the buffer offset where the first outermost field starts, -1 when no field was written
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * @return the buffer offset where the last outermost field ends, -1 when no field was written
     */
    public int getEndOffset() {
        return endOffset;
    }
}
