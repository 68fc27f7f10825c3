/*
 * Checks the commands MongoshHost sends to mongosh to open a connection. A subclass's sendCommand
 * records each command in sent and answers from a function of its text, so no shell process runs.
 * A DbConnections subclass can force the auth mechanism over the URI's own. What the host writes
 * to its ShellOutput collects in output, and each onResult's success flag goes to steps; JUnit
 * makes a new instance per test, so these start empty. The last test instead feeds a fixed
 * transcript to shellReader and reads up to a boundary marker.
 */
package t3.utils.mongoshell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.mongodb.ConnectionString;
import com.mongodb.ServerAddress;

import t3.common.sync.lock.port.PortLocks;
import t3.ui.OutputStyle;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.ConnectionOptions;
import t3.utils.connman.DbConnections;
import t3.utils.connman.MongoConnection;
import t3.utils.connman.ShellStatusListener;

/**
 * What MongoshHost sends to mongosh to connect, with the shell's answers given, and how it reads the shell's output.
 */
class MongoshHostTest {

    final List<String> sent = new ArrayList<>();
    final StringBuilder output = new StringBuilder();
    final List<Boolean> steps = new ArrayList<>();

    DbConnections connection(String uri, AuthMechanism mechanism) {
        return new DbConnections(new MongoConnection(UUID.randomUUID(), "c", uri)) {
            @Override
            public synchronized ConnectionOptions getOptions() {
                return new ConnectionOptions(uri) {
                    @Override
                    public AuthMechanism getAuthMechanism() {
                        // A null mechanism keeps the one parsed from the URI.
                        return mechanism == null ? super.getAuthMechanism() : mechanism;
                    }
                };
            }
        };
    }

    MongoshHost host(DbConnections connection, Function<String, String> answers) {
        return new MongoshHost(connection, null, null, OutputStyle.RESULT, null) {
            @Override
            protected ShellResult sendCommand(ShellCommand command) {
                sent.add(command.getCommand());
                return new ShellResult(answers.apply(command.getCommand()), OutputStyle.RESULT);
            }
        };
    }

    void connect(String uri, String database, AuthMechanism mechanism, Function<String, String> answers) throws Exception {
        DbConnections connection = connection(uri, mechanism);
        // Server addresses built from the URI's host strings, in the URI's order.
        List addresses = new ConnectionString(uri).getHosts().stream().map(ServerAddress::new).collect(Collectors.toList());
        host(connection, answers).connect(connection, database, addresses, new ShellOutput() {
            @Override
            public void write(ShellResult result) {
                output.append(result.getText());
            }

            @Override
            public void writeText(String text, ShellOutputStyle outputStyle) {
                output.append(text);
            }
        }, new ShellStatusListener() {
            @Override
            public void onStatus(String message) {
            }

            @Override
            public void onResult(String message, boolean success, boolean cancelled) {
                steps.add(success);
            }
        });
    }

    @Test
    void aReplicaSetConnectsWithItsOptionsReadPreferenceNumericWriteConcernAndCredentials() throws Exception {
        connect("mongodb://u:p%22@h1:1,[::1]:2/?replicaSet=rs&w=2&wtimeoutMS=100&readPreference=secondary"
            + "&readPreferenceTags=dc:ny&retryWrites=false&appName=my%20app&authSource=admin", "shop", null,
            command -> command.startsWith("db = new Mongo") ? "shop\n" : command.startsWith("db.auth") ? "{ ok: 1 }\n" : "");

        assertEquals(List.of(
            "db = new Mongo(\"mongodb://[::1]:2,h1:1/?replicaSet=rs&retryWrites=false&appName=my+app\").getDB(\"shop\")",
            "db.getMongo().setReadPref(\"secondary\", [{\"dc\": \"ny\"}])",
            "db.getMongo().setWriteConcern({w:2,wtimeout:100,})",
            "db = db.getSiblingDB(\"admin\")",
            "db.auth(\"u\", \"p\\\"\");",
            "db = db.getSiblingDB(\"shop\")",
            "__t3_setRedirectFindQuery();\n"), sent);
        assertEquals(List.of(true, true), steps);
        // The auth reply is replaced in the output by authenticated.
        assertEquals("shop\nauthenticated\n", output.toString());
    }

    @Test
    void aLoadBalancedConnectionAsksForItOnceAndAFailedConnectShowsTheErrorAndEndsTheShell() throws Exception {
        connect("mongodb://h:1/?loadBalanced=true&w=majority", "", null,
            command -> command.startsWith("db = new Mongo") ? "MongoNetworkError: connect ECONNREFUSED\n" : "");

        // An empty database name becomes test. After the refused connect the shell is ended with
        // exit, and no credentials, read preference or write concern are sent.
        assertEquals(List.of("db = new Mongo(\"mongodb://h:1/?loadBalanced=true\").getDB(\"test\")",
            "__t3_setRedirectFindQuery();\n", "exit"), sent);
        assertEquals(List.of(false), steps);
        assertEquals("MongoNetworkError: connect ECONNREFUSED\n", output.toString());
    }

    @Test
    void aFailedAuthenticationIsDescribedAndAnInterruptedOidcLockWaitReleasesNoLockItDoesNotHold() throws Exception {
        connect("mongodb://u:wrong@h:1/?authSource=admin", "d", null,
            command -> command.startsWith("db = new Mongo") ? "d\n" : command.startsWith("db.auth") ? "MongoServerError: bad auth\n" : "");
        // The failing auth reply follows the message, with its trailing newline gone.
        assertEquals("d\nAuthentication Failed.\n\nMongoServerError: bad auth", output.toString());
        assertEquals("exit", sent.get(sent.size() - 1));

        output.setLength(0);
        // The interrupt flag is set before a connect forced to OIDC over the URI's X509, so the
        // lock wait is interrupted and authentication fails with no detail.
        Thread.currentThread().interrupt();
        connect("mongodb://u@h:1/?authMechanism=MONGODB-X509", "d", AuthMechanism.OIDC, command -> command.startsWith("db = new Mongo") ? "d\n" : "");
        assertEquals("d\nAuthentication Failed.\n\n", output.toString());
        assertEquals("exit", sent.get(sent.size() - 1));
        // tryLock succeeding shows the lock is free after the interrupted path; unlocking again
        // leaves it free for later tests.
        assertTrue(PortLocks.authPortLock.tryLock());
        PortLocks.authPortLock.unlock();
    }

    @Test
    void theOutputIsReadUpToTheBoundaryWithoutPromptsAndContinuationsEvenOneEndedByATab() {
        MongoshHost host = host(connection("mongodb://h:1", null), command -> "");
        host.shellReader = new BufferedReader(new StringReader(
            "> test\ntest> { a: 1 }\n...\tx\n... ... y\n{ b: 'c> d' }\ntest> __t3_boundary_1\ntest> test> __t3_boundary_1_end\ntest> "));
        host.running = true;

        // The preemptive timeout runs the read on another thread and fails after 5 seconds if the
        // boundary is never found.
        ShellResult result = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> host.readUntilPrompt("__t3_boundary_1", null, null));
        assertEquals("test\n{ a: 1 }\nx\ny\n{ b: 'c> d' }\n", result.getText());
    }
}
