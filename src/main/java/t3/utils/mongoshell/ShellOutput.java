package t3.utils.mongoshell;

/**
 * Where a shell's output is shown.
 */
public interface ShellOutput {

    void write(ShellResult result);

    /**
     * For text that has no ShellResult, shown in the given style.
     */
    void writeText(String text, ShellOutputStyle outputStyle);
}
