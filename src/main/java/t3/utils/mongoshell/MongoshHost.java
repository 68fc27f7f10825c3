package t3.utils.mongoshell;

import com.google.common.base.Strings;
import com.mongodb.ServerAddress;
import com.mongodb.connection.ClusterConnectionMode;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.ui.OutputStyle;
import t3.common.sync.lock.port.PortLocks;
import t3.utils.UriOption;
import t3.utils.PromptUtils;
import t3.utils.proxy.ProxyType;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ReadPreferenceMode;
import t3.utils.connman.ShellStatusListener;
import t3.utils.connman.DbConnections;
import t3.utils.connman.ConnectionOptions;
import t3.utils.connman.preference.ReadPreferenceResolver;
import app.utils.document.ComparedDocument;
import t3.utils.mongo.shell.MongoShellSerializer;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshForward;
import t3.utils.ssh.SshTunnel;

/**
 * A mongoshell host that communicates using a custom delimiter.
 */
public class MongoshHost extends ShellHost {

    private SshTunnel sshTunnel;
    private final Object tunnelLock = new Object();
    private SshForward sshForward;
    private static final Pattern continuationPattern = Pattern.compile("^(\\.{3,}\\s).*");

    public MongoshHost(
            final DbConnections dbConnections,
            final String database,
            final Runnable onClose,
            final OutputStyle outputStyle,
            final Supplier treeStatus) {
        super(dbConnections, database, onClose, outputStyle, treeStatus);
    }

    @Override
    protected String getShellName() {
        return "mongosh";
    }

    @Override
    protected String getScriptResourceName() {
        return "mega_mongosh_utils.min.js";
    }

    @Override
    protected void close() {
        if (sshTunnel != null) {
            sshTunnel.close(tunnelLock);
        }
        super.close();
    }

    @Override
    protected void runInitScripts() {
        // fully initialize mongoshell.
        execute("(function(){\n" +
                "  util.inspect.defaultOptions.depth = Infinity;\n" +
                "  util.inspect.defaultOptions.maxArrayLength = Infinity;\n" +
                "  util.inspect.defaultOptions.maxStringLength = Infinity;\n" +
                "  config.set('inspectDepth', Infinity);\n" +
                "})()\n");

        //disable telemetry
        execute("(function(){\n" +
                "  config.set('enableTelemetry', false);\n" +
                "})()\n");
    }

    @Override
    protected void connect(
            final DbConnections dbConnections,
            final String database,
            final List<ServerAddress> addresses,
            final ShellOutput output,
            final ShellStatusListener statusListener
    ) throws SshException {
        final String connectingMessage = "Connecting shell to \"" + dbConnections.getName() + "\"";
        statusListener.onStatus(connectingMessage);
        final ConnectionOptions options = dbConnections.getOptions();
        if (options.usesSshTunnel()) {
            // start the SSH port forward; only an old tunnel is closed (close() would also end the shell)
            if (sshTunnel != null) {
                sshTunnel.close(tunnelLock);
            }
            sshTunnel = SshTunnel.open(options);
            sshForward = sshTunnel.forward(tunnelLock);
        }

        // connect mongo client to db by selecting server and database
        String dbName = "test";
        if (!Strings.nullToEmpty(database).trim().isEmpty()) {
            dbName = database;
        }

        final List uriOptions = buildStartupOptions(options,  addresses.size() > 1);
        StringBuilder connect = new StringBuilder();
        connect.append("db = new Mongo(\"mongodb://")
                .append(addresses.stream().map(addr -> AddressFormatter.format(addr)).collect(Collectors.joining(",")))
                .append(buildUriOptions(uriOptions))
                .append("\").getDB(\"")
                .append(MongoShellSerializer.escape(dbName))
                .append("\")");
        final ShellResult connectResult = sendCommand(new ShellCommand(connect.toString(), true));
        final String connectResultText = connectResult.getText();
        final boolean success = connectResultText.endsWith(dbName + "\n");
        if (success) {
            output.writeText(connectResultText, connectResult.getOutputStyle());
        } else  {
            output.write(connectResult);
        }
        statusListener.onResult(connectingMessage, success, false);

        if (success) {
            if (addresses.size() > 1) {
                ReadPreferenceResolver.resolve(options)
                        .ifPresent(mode -> {
                            StringBuilder cmd = new StringBuilder();
                            cmd.append("db.getMongo().setReadPref(\"").append(mode.toUriString()).append("\"");
                            if (!(ReadPreferenceMode.PRIMARY == mode)) {
                                cmd.append(", ").append(options.getReadPreferenceTags());
                            }
                            cmd.append(")");
                            // now for command line output
                            output.write(sendCommand(new ShellCommand(cmd.toString(), false)));
                        });
            }
            if (options.getWriteConcern() != null && hasWriteConcern(options)) {
                appendWriteConcern(output, options);
            }
            
            if (options.requiresAuth()) {
                final String authMessage = "Authenticating shell";
                statusListener.onStatus(authMessage);
                
                boolean useAuthDb = options.getAuthDatabase() != null && !options.getAuthDatabase().equals(dbName);
                if (useAuthDb) {
                    selectDatabase(options.getAuthDatabase(), false);
                    ShellResult authResult = null;
                    
                    if (options.getAuthMechanism() == AuthMechanism.OIDC) {
                        authResult = authenticateWithLock(options);
                    } else {
                        String authCmd = AuthCommandBuilder.buildAuthCommand(options);
                        authResult = execute(authCmd);
                    }

                    final boolean authSuccess = isAuthSuccess(authResult);
                    statusListener.onResult(authMessage, authSuccess, false);

                    if (authSuccess) {
                        output.write(new ShellResult("authenticated\n", outputStyle));
                        selectDatabase(dbName, false);
                        finishConnection(output, statusListener);
                    } else {
                        // Produce more helpful error message for different authentication types.
                        // Check for common error patterns that suggest the wrong mongosh version
                        String errorMsg = AuthCommandBuilder.describeAuthFailure(
                                options, Strings.nullToEmpty(authResult.getText()).strip());
                        output.write(new ShellResult(errorMsg, outputStyle));
                        finishConnection(output, statusListener);
                        execute("exit");
                    }
                } else {
                    String authCmd = AuthCommandBuilder.buildAuthCommand(options);
                    ShellResult result = execute(authCmd);
                    final boolean authSuccess = isAuthSuccess(result);
                    statusListener.onResult(authMessage, authSuccess, false);
                    final ShellOutputStyle os = result.getOutputStyle();
                    
                    if (authSuccess) {
                        output.write(new ShellResult("authenticated\n", os));
                        finishConnection(output, statusListener);
                    } else {
                        output.write(new ShellResult("authentication failed, please review connection " +
                                "settings.\n", os));
                        finishConnection(output, statusListener);
                        execute("exit");
                    }
                }
            } else {
                finishConnection(output, statusListener);
            }
        } else {
            finishConnection(output, statusListener);
            execute("exit");
        }
    }

    private void appendWriteConcern(final ShellOutput output, final ConnectionOptions options) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("db.getMongo().setWriteConcern({");

        // a numeric w (a number of members) stays a number: quoted, it would name a tag set
        final Object w = options.getWriteConcern().getWObject();
        if (w != null) {
            cmd.append("w:").append(w instanceof String ? "\"" + w + "\"" : w).append(",");
        }
        if (options.getWriteConcern().getWTimeout(TimeUnit.MILLISECONDS) != null) {
            cmd.append("wtimeout:").append(options.getWriteConcern().getWTimeout(TimeUnit.MILLISECONDS)).append(",");
        }
        if (options.getWriteConcern().getJournal() != null) {
            cmd.append("j:").append(options.getWriteConcern().getJournal());
        }

        cmd.append("})");

        // now for command line output
        output.write(sendCommand(new ShellCommand(cmd.toString(), false)));
    }

    private static boolean hasWriteConcern(final ConnectionOptions options) {
        return Objects.nonNull(options.getWriteConcern().getWObject())
                || Objects.nonNull(options.getWriteConcern().getWTimeout(TimeUnit.MILLISECONDS))
                || Objects.nonNull(options.getWriteConcern().getJournal());
    }

    /**
     * Authenticates while holding the global lock on port 27097.
     */
    private ShellResult authenticateWithLock(ConnectionOptions options) {
        boolean locked = false;
        try {
            Logger.warn("MongoshHost: Try Lock Port 27097: " +Thread.currentThread().getName());

            locked = PortLocks.authPortLock.tryLock(1, TimeUnit.MINUTES);
            if (locked) {
                Logger.warn("MongoshHost: Lock Acquired 27097: " + Thread.currentThread().getName());
                String authCmd = AuthCommandBuilder.buildAuthCommand(options);
                ShellResult result = execute(authCmd);
                Logger.warn("MongoshHost: Unlock Lock 27097: " + Thread.currentThread().getName());
                locked = false;
                PortLocks.authPortLock.unlock();
                return result;
            }
            Logger.warn("MongoshHost: Lock Not Acquired 27097: " + Thread.currentThread().getName());
            return new ShellResult("Did not manage to run authentication, port 27097 is locked.", getOutputStyle());
        } catch (Exception ex) {
            Logger.error(ex);
            ShellResult result = new ShellResult(ex.getMessage(), getOutputStyle());
            // only a lock this call holds is released: a tryLock that threw holds none
            if (locked) {
                PortLocks.authPortLock.unlock();
            }
            return result;
        }
    }

    private String buildUriOptions( final List<UriOption> uriOptions) {
        StringBuilder sb = new StringBuilder();
        for (UriOption uriOption : uriOptions) {
            if (sb.isEmpty()) {
                sb.append("/?");
            } else {
                sb.append('&');
            }
            sb.append(uriOption.getKey());
            sb.append('=');
            sb.append(URLEncoder.encode(uriOption.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private List buildStartupOptions(final ConnectionOptions options, final boolean hasMultipleHosts) {
        final List params = new LinkedList<UriOption>();
        if (options.usesSshTunnel()) {
            params.add(new UriOption("proxyHost", "localhost"));
            params.add(new UriOption("proxyPort", "" + sshForward.getLocalPort()));
        } else if (options.getProxyType() == ProxyType.SOCKS && !options.getProxyHost().isEmpty() &&
                options.getProxyPort() != 0) {
            params.add(new UriOption("proxyHost", options.getProxyHost()));
            params.add(new UriOption("proxyPort", "" + options.getProxyPort()));
        }

        if (!Strings.isNullOrEmpty(options.getReplicaSet()) && hasMultipleHosts) {
            params.add(new UriOption("replicaSet", options.getReplicaSet()));
        }

        if (options.isTlsEnabled()) {
            params.add(new UriOption("tls", "true"));
            
            // Choose the CA file by the configured source; only NONE, which the connection's own
            // tlsAllowInvalidCertificates or tlsInsecure gives, disables cert validation
            String caFile = null;
            
            switch (options.getCaSource()) {
                case FROM_FILE:
                    caFile = options.getCaFile();
                    params.add(new UriOption("tlsCAFile", caFile));
                    break;
                case FROM_OS:
                    try {
                        // Extract certificate from OS store and write to temp file
                        caFile = options.extractOsCertificate();
                        Logger.debug("Using certificate extracted from OS store: {0}", caFile);
                        params.add(new UriOption("tlsCAFile", caFile));
                    } catch (IOException ex) {
                        Logger.error(ex, "Failed to extract certificate into temporary file");
                    }
                    break;
                default:
                    // Explicitly disable cert validation (tls=true but no certs)
                    params.add(new UriOption("tlsAllowInvalidCertificates", "true"));
                    break;
            }
            
            // Add tlsAllowInvalidHostnames if configured
            if (options.allowsInvalidHostnames()) {
                params.add(new UriOption("tlsAllowInvalidHostnames", "true"));
            }

            final String keyFilePath = options.getKeyFile();
            if(!Strings.isNullOrEmpty(keyFilePath)) {
                params.add(new UriOption("tlsCertificateKeyFile", keyFilePath));
                if(options.hasKeyPassword()) {
                    params.add(new UriOption("tlsCertificateKeyFilePassword", options.getKeyPassword().asString()));
                }
            }
        }
        if (ClusterConnectionMode.LOAD_BALANCED.equals(options.getClusterConnectionMode())) {
            params.add(new UriOption("loadBalanced", "true"));
        }
        if (!options.isRetryWrites()) {
            params.add(new UriOption("retryWrites", "false"));
        }
        // added once: a load-balanced connection has both the mode and the flag
        if (options.isLoadBalanced() && !ClusterConnectionMode.LOAD_BALANCED.equals(options.getClusterConnectionMode())) {
            params.add(new UriOption("loadBalanced", "true"));
        }

        if (!options.getAppName().isEmpty()) {
            params.add(new UriOption("appName", options.getAppName()));
        }

        return params;
    }

    /**
     * Detects authentication success by looking for the 'ok' field of the JSON result.
     */
    private boolean isAuthSuccess(final ShellResult result) {
        if (result == null) {
            return false;
        }
        final ComparedDocument resultDocument = parseJsonDocument(extractJsonResult(result.getText()));
        if (resultDocument != null) {
            if (resultDocument.getField("ok") != null && resultDocument.getField("ok").getValue() instanceof Number) {
                return ((Number) resultDocument.getField("ok").getValue()).intValue() == 1;
            }
        }
        return false;
    }


    @Override
    protected String getRedirectScript() {
        return "__t3_setRedirectFindQuery();\n";
    }

    @Override
    protected ShellResult readUntilPrompt(
            final String boundary, final Consumer progressCallback, final BooleanSupplier interrupted) {
        final StringBuilder output = new StringBuilder();
        final long startTime = System.currentTimeMillis();
        boolean complete = false;
        boolean unfinished = false;
        while(running) {
            try {
                String line = null;
                if (shellReader.ready()) {
                    line = shellReader.readLine();
                }
                if (interrupted != null && interrupted.getAsBoolean()) {
                    break;
                }
                if (line == null) {
                    pause(10);
                } else {
                    if (line.endsWith("> " + boundary)) {
                        complete = true;
                        continue;
                    }
                    if (line.endsWith("> " + boundary + boundaryEnd)) {
                        unfinished = !complete;
                        break;
                    }
                    if (line.startsWith(boundaryPrefix)) {
                        throw new IllegalStateException("Unexpected boundary: '" + line + "', expected '" + boundary + "'");
                    }
                    final String lineStripped = stripContinuation(stripPrompt(line));
                    output.append(lineStripped).append("\n");
                    if (progressCallback != null) {
                        progressCallback.accept(lineStripped + "\n");
                    }
                }
            } catch (IOException ioe) {
                pause(100);
                Logger.warn(ioe, "Encountered exception reading shell output.");
            }
        }
        if (progressCallback != null) {
            progressCallback.accept(null);
        }
        if (unfinished) {
            return null;
        }
        final Duration duration = Duration.ofMillis(System.currentTimeMillis() - startTime);
        return new ShellResult(output.toString(), duration, outputStyle);
    }

    private String stripPrompt(final String line) {
        final int promptPrefixLength = promptPrefixLength(line);
        if (promptPrefixLength > 0) {
            return line.substring(promptPrefixLength);
        }
        return line;
    }

    private int promptPrefixLength(final String line) {
        if (!line.contains("> ")) {
            return -1;
        }
        final String possiblePrompt = line.substring(0, line.indexOf("> "));
        if (StringUtils.isBlank(dbConnections.getOptions().getReplicaSet())) {
            if (PromptUtils.extractPrompt(possiblePrompt).isEmpty()) {
                return possiblePrompt.length() + 2;
            }
        } else {
            final String rsName = dbConnections.getOptions().getReplicaSet();
            final String[] parts = possiblePrompt.split(" ");
            final boolean promptContainsRsName = parts.length > 0 && rsName.equals(parts[0]) &&
                    PromptUtils.extractPrompt(parts[parts.length - 1]).isEmpty();
            if (promptContainsRsName && parts.length == 3 && "[primary]".equals(parts[1])) {
                return possiblePrompt.length() + 2;
            }
            if (promptContainsRsName && parts.length == 4 && "[direct:".equals(parts[1])) {
                if ("primary]".equals(parts[2]) || "secondary]".equals(parts[2])) {
                    return possiblePrompt.length() + 2;
                }
            }
        }
        return -1;
    }

    private String stripContinuation(final String line) {
        String result = line;
        while (continuationPattern.matcher(result).matches()) {
            // the prefix ends at its first whitespace, a tab as well as a space
            int index = StringUtils.indexOfAny(result, " \t\n\u000B\f\r");
            if (result.length() > index + 1) {
                index = index + 1;
            }
            result = result.substring(index);
        }
        return result;
    }
}
