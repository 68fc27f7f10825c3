package t3.utils.mongoshell;

/**
 * A command sent to a shell. A sensitive command, such as a connection string that holds a password, is not logged.
 */
public class ShellCommand {

    private final String command;
    private final boolean sensitive;

    /**
     * ShellHost keeps the flag on its eval retry, so a sensitive command stays unlogged there too.
     */
    public ShellCommand(final String command, final boolean sensitive) {
        this.command = command;
        this.sensitive = sensitive;
    }

    public String getCommand() {
        return command;
    }

    public boolean isSensitive() {
        return sensitive;
    }
}
