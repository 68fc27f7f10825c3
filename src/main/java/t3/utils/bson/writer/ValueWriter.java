package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;

/**
 * Writes one value into a shared builder; the options steer how fields and names are rendered.
 */
public interface ValueWriter {
    public void write(Object value, StringBuilder builder, EncodeOptions options);

    /**
     * Renders a value on its own into a fresh string with no options.
     */
    public String serialize(Object value);

    /**
     * This is used to communicate properties to the writer that affect rendering.
     *
     * @param state the state to apply
     */
    public void setState(CodecConfig state);

    /**
     * Returns the on-going line and length state so the parent writer can
     * understand what the current situation is.
     *
     * @return the current state
     */
    public CodecConfig getState();
}
