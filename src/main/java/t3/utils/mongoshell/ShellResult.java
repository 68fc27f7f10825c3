package t3.utils.mongoshell;

import java.time.Duration;

/**
 * What a shell printed for one command, how long the command took when that was measured, and how the text is shown.
 */
public class ShellResult {

    private final String text;
    private final Duration duration;
    private final ShellOutputStyle outputStyle;

    /**
     * For text that was not timed, such as the message of an ended shell.
     */
    public ShellResult(final String text, final ShellOutputStyle outputStyle) {
        this(text, null, outputStyle);
    }

    /**
     * All fields are final, so a result does not change after construction; duration may be null.
     */
    public ShellResult(final String text, final Duration duration, final ShellOutputStyle outputStyle) {
        this.text = text;
        this.duration = duration;
        this.outputStyle = outputStyle;
    }

    public String getText() {
        return text;
    }

    /**
     * @return how long the command ran, or null
     */
    public Duration getDuration() {
        return duration;
    }

    public ShellOutputStyle getOutputStyle() {
        return outputStyle;
    }
}
