package app.utils.codegen;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.settings.formatting.FormatSettings;

/**
 * A CodecConfig that can be used for code generation.
 */
public class IndentingWriter extends CodecConfig {

    @Override
    public String getLineSeparator() {
        // Follows the platform separator, so the output differs between systems.
        return System.lineSeparator();
    }

    @Override
    public String getIndentString() {
        // The indent is plain spaces, one per column of the top stack entry, e.g. 4 spaces for a
        // top of 4.
        return StringUtils.repeat(" ", getCurrentIndent());
    }

    // Since each entry needs to indent in respect to the parent, we need to put that information somewhere.  The stack
    // stores the column number of the start of each entry (if there's no context, it will resolve to zero, which is the
    // top-level column).
    private Stack indentStack = new Stack();

    @Override
    public void increaseIndent() {
        // The new level is relative to the current top, not a level count: with indent size 2 and
        // a top of 6, this pushes 8.
        indentStack.push(getCurrentIndent() + FormatSettings.getInstance().getIndentSize());
    }

    @Override
    public void decreaseIndent() {
        // Popping an empty stack throws EmptyStackException. Every decrease must match an earlier
        // increaseIndent or nextEntry.
        indentStack.pop();
    }

    @Override
    public void nextEntry() {
        // Pushes the current column so later lines of this entry align under where it began. A
        // matching decreaseIndent must pop it.
        indentStack.push(column);
    }

    // Get the indentation level for the entry we're currently in.
    private int getCurrentIndent() {
        return indentStack.empty() ? 0 : (Integer) indentStack.peek();
    }

    private int lineNumber = 1;
    private int column = 0;

    @Override
    public void append(StringBuilder buffer, String value) {
        // Each '\n' in the value becomes a newLine call, so embedded breaks also flush trailers
        // and indent. The column counts only text after the last break.
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '\n') {
                // Output all of the characters up until the newline.
                buffer.append(value.substring(start, i));

                // Start a new line.
                newLine(buffer);

                start = i + 1;
            }
        }

        // Output the remaining text after the last newline or output all if there was no newline.
        if (start < value.length()) {
            buffer.append(value.substring(start));
            column += value.length() - start;
        }
    }

    public int getLineNumber() {
        return lineNumber;
    }

    // When appending trailers, it may not be known which line the trailer should appear on at the time, so we need to
    // place these strings into a buffer and then output them at the next newline.
    private Queue pendingTrailers = new LinkedList();

    public void addTrailer(String value) {
        pendingTrailers.add(value);
    }

    /**
     * Pending trailers are flushed before the separator so they end the line they were queued on.
     */
    public void newLine(StringBuilder buffer) {
        while (!pendingTrailers.isEmpty()) {
            buffer.append((String) pendingTrailers.poll());
        }

        buffer.append(getLineSeparator());
        buffer.append(getIndentString());

        // The column resets to the indent just written, not to zero.
        column = getCurrentIndent();
        lineNumber++;
    }

    // Maintain a list of all the primary imports for the code generated so far so when generation is complete we can
    // generate the import lines.
    private Set importTypes = new HashSet();

    public void addImport(String value) {
        importTypes.add(value);
    }

    public Stream getImportTypes() {
        // Sorted so import order is stable despite the HashSet. Repeated names collapse to one.
        return importTypes.stream().sorted();
    }

    // Secondary imports are kept separate from the primary imports.
    private Set secondaryImports = new HashSet();

    public void addSecondaryImport(String value) {
        secondaryImports.add(value);
    }

    public Stream getSecondaryImports() {
        return secondaryImports.stream().sorted();
    }

}
