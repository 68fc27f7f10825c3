package t3.utils.mongoshell;

import com.mongodb.ConnectionString;
import com.mongodb.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.document.ComparedDocument;
import t3.ui.OutputStyle;
import t3.utils.bson.DocumentParser;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.connman.ShellStatusListener;
import t3.utils.mongo.shell.MongoShellSerializer;
import t3.utils.settings.AppSettings;
import t3.utils.ssh.SshException;
import t3.utils.text.QueryParseException;

/**
 * Runs a shell program on pipes and talks to it one command at a time. The setting named by
 * {@link #getShellName()} gives its executable (default: that name on the PATH). Each command is followed by a
 * string literal, its boundary, which the shell prints after its prompt once the command's output is complete;
 * the subclass reads the output up to it. A command that the shell reads as unfinished takes the boundary in: the
 * {@code .break} after it drops what is left of the command, and a second boundary ends its output.
 */
public abstract class ShellHost {

    protected final DbConnections dbConnections;
    protected final ShellOutputStyle outputStyle;
    protected final String boundaryPrefix = "__t3_boundary_";
    protected final String boundaryEnd = "_end";
    /**
     * Volatile because close() may run on the process-exit thread while other threads read it.
     */
    protected volatile boolean running;
    protected BufferedReader shellReader;
    private final String database;
    private final Runnable onClose;
    private Process process;
    private Writer shellWriter;
    private ShellOutput output;
    private int boundaries;
    private boolean closed;

    /**
     * @param dbConnections the opened connection the shell connects to
     * @param database the database selected first ("test" when blank)
     * @param onClose run once when the shell has ended, or null
     * @param outputStyle how the shell's output is shown
     * @param treeStatus not read: results are shown as the shell prints them
     */
    protected ShellHost(final DbConnections dbConnections, final String database, final Runnable onClose,
            final OutputStyle outputStyle, final Supplier treeStatus) {
        this.dbConnections = dbConnections;
        this.database = database;
        this.onClose = onClose;
        this.outputStyle = outputStyle;
    }

    protected abstract String getShellName();

    protected abstract String getScriptResourceName();

    protected abstract void runInitScripts();

    protected abstract String getRedirectScript();

    protected abstract void connect(DbConnections dbConnections, String database, List<ServerAddress> addresses,
            ShellOutput output, ShellStatusListener statusListener) throws SshException;

    /**
     * Reads the shell's output up to the line that ends with its prompt and the boundary, and the second boundary.
     *
     * @return the output, or null when the second boundary came without the first: the shell read the command as
     *         unfinished
     */
    protected abstract ShellResult readUntilPrompt(String boundary, Consumer progressCallback, BooleanSupplier interrupted);

    /**
     * Starts the shell, loads the script resource, runs the init scripts and connects to the servers of the
     * connection's URI.
     *
     * @throws IOException when the shell cannot be started
     * @throws SshException when the SSH tunnel cannot be opened
     */
    public void start(final ShellOutput output, final ShellStatusListener statusListener) throws IOException, SshException {
        this.output = output;
        // The shell starts without a database connection; connect() connects it once the scripts
        // have run.
        process = new ProcessBuilder(AppSettings.getInstance().getProperty(getShellName(), getShellName()), "--nodb", "--quiet")
                .redirectErrorStream(true).start();
        // Set before the exit hook is registered: a process that ends at once then still leaves
        // running false.
        running = true;
        process.onExit().thenRun(this::close);
        shellReader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        shellWriter = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        try (InputStream script = ShellHost.class.getResourceAsStream(getScriptResourceName())) {
            // The whole script is sent as one command, before the init scripts and the connection.
            execute(new String(script.readAllBytes(), StandardCharsets.UTF_8));
        }
        runInitScripts();
        final String uri = ConnectionManager.getInstance().getConnection(dbConnections.getUuid()).getUri();
        final List<ServerAddress> addresses = new ConnectionString(uri).getHosts().stream()
                .map(ServerAddress::new).collect(Collectors.toList());
        connect(dbConnections, database, addresses, output, statusListener);
    }

    /**
     * Ends the shell.
     */
    public void stop() {
        close();
    }

    /**
     * Ends the shell's process; the first call tells the owner.
     */
    protected void close() {
        // Done on every call; only notifying the owner is limited to once.
        running = false;
        if (process != null) {
            process.destroy();
        }
        // stop() destroys the process and the exit hook then calls close() again; this flag keeps
        // onClose to one run.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (onClose != null) {
            onClose.run();
        }
    }

    /**
     * Runs a command and waits for its output.
     */
    public ShellResult execute(final String command) {
        return sendCommand(new ShellCommand(command, false));
    }

    protected ShellResult sendCommand(final ShellCommand command) {
        // Each command gets a new number, e.g. __t3_boundary_3, so output is matched to the
        // boundary of that command alone.
        final String boundary = boundaryPrefix + ++boundaries;
        Logger.debug("Shell command: {}", command.isSensitive() ? "(not shown)" : command.getCommand());
        try {
            // The newline keeps the boundary literal on a line of its own.
            shellWriter.write(command.getCommand().endsWith("\n") ? command.getCommand() : command.getCommand() + "\n");
            // A complete command lets both literals print; an unfinished one absorbs the first,
            // .break drops it, and only the end literal prints.
            shellWriter.write("\"" + boundary + "\"\n.break\n\"" + boundary + boundaryEnd + "\"\n");
            shellWriter.flush();
        } catch (IOException e) {
            // A failed write means the pipe is closed; this is returned as output instead of
            // thrown.
            return new ShellResult("The shell has ended: " + e.getMessage() + "\n", outputStyle);
        }
        // No progress callback and no interruption check for these commands.
        final ShellResult result = readUntilPrompt(boundary, null, null);
        if (result == null) {
            // parsed as a whole, the unfinished command only gives the shell's syntax error for it
            return sendCommand(new ShellCommand("eval(\"" + MongoShellSerializer.escape(command.getCommand()) + "\")",
                    command.isSensitive()));
        }
        return result;
    }

    /**
     * Makes the database the shell's {@code db}.
     *
     * @param echo whether the shell's answer is written to the output
     */
    protected void selectDatabase(final String name, final boolean echo) {
        // getSiblingDB keeps the shell's connection and only switches which database db refers to.
        final ShellResult result = execute("db = db.getSiblingDB(\"" + MongoShellSerializer.escape(name) + "\")");
        if (echo) {
            output.write(result);
        }
    }

    /**
     * Ends connecting, whether it succeeded or not: runs the redirect script, whose output is shown only when
     * there is some (an error).
     */
    protected void finishConnection(final ShellOutput output, final ShellStatusListener statusListener) {
        final ShellResult result = execute(getRedirectScript());
        // Blank output means the script succeeded; only an error is shown.
        if (!result.getText().isBlank()) {
            output.write(result);
        }
    }

    /**
     * @return the text from the first opening brace to the last closing one, empty when there is none (or no text)
     */
    protected String extractJsonResult(final String text) {
        if (text == null) {
            return "";
        }
        final int start = text.indexOf('{');
        final int end = text.lastIndexOf('}');
        // E.g. "a {x: 1} b" gives "{x: 1}", while "} {" gives "" because the last closing brace
        // comes first.
        return start < 0 || end < start ? "" : text.substring(start, end + 1);
    }

    /**
     * @return the document the shell printed (its syntax, such as {@code { ok: 1 }}), or null when it does not parse
     */
    protected ComparedDocument parseJsonDocument(final String json) {
        try {
            return DocumentParser.toComparedDocument(DocumentParser.parseDocument(json));
        } catch (QueryParseException e) {
            return null;
        }
    }

    protected void pause(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sleep ends early; the interrupt flag is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    protected ShellOutputStyle getOutputStyle() {
        return outputStyle;
    }
}
