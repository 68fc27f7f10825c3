/*
 * Provides the shared plumbing for value writers. Every append, indent, newline and mark made
 * through these helpers goes to one CodecConfig held in state. Writers given the same config
 * through setState therefore add to one offset, line count and mark list. serialize renders a
 * single value into a fresh builder with no options.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.MarkRange;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.config.ConfigDefaults;

/**
 * Base class for value writers. Gives access to the shared codec state that
 * tracks indentation, line starts and marked ranges.
 *
 */
public abstract class AbstractWriter implements ValueWriter {

    private CodecConfig state;

    public AbstractWriter() {
        super();
        // Each writer starts with its own default config until setState replaces it with a shared
        // one.
        state = ConfigDefaults.defaults();
    }

    @Override
    public String serialize(final Object value) {
        final StringBuilder builder = new StringBuilder();
        write(value, builder, EncodeOptions.NONE);
        return builder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setState(final CodecConfig state) {
        this.state = state;
    }

    @Override
    public CodecConfig getState() {
        return state;
    }

    protected void openBlock() {
        state.openBlock();
    }

    protected void closeBlock() {
        state.closeBlock();
    }

    protected void nextEntry() {
        state.nextEntry();
    }

    protected void writeNewline(final StringBuilder builder) {
        append(builder, state.getNewline());
        // Records the builder length just after the newline as the start of the new line in the
        // shared state.
        state.setLineStart(builder.length());
    }

    protected void beginMarker() {
        // Takes the start from the state's offset, not the builder length. endMarker pairs it with
        // the offset at that time into a MarkRange. A second beginMarker before endMarker
        // overwrites the single stored start.
        state.setMarkStart(state.getOffset());
    }

    protected void endMarker() {
        int end = state.getOffset();
        MarkRange range = new MarkRange(state.getMarkStart(), end);
        state.getMarks().add(range);

    }

    protected void writeSpacing(final StringBuilder builder) {
        append(builder, state.getIndent());
    }

    public void append(final StringBuilder builder, final String s) {
        state.append(builder, s);
    }
}
