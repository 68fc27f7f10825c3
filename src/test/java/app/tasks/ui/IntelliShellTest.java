/*
 * Runs the IntelliShell against the in-memory server through a real mongosh process. A shell tab
 * opened from the Tools menu takes typed commands, including failing ones, and disposing the tab
 * must end mongosh; script tasks made in the editor are run twice, reloaded from the store each
 * time, and their output files checked. Two tests build ScriptJob straight from version-2 maps to
 * check failures: a missing connection and an unfinished script. mongoshProcesses counts live
 * shells so the tests can show none is left.
 */
package app.tasks.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.tasks.IntelliShellScriptTask;
import app.tasks.ServerTestSupport;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.TasksTestSupport;
import t3.dataman.gui.intelliShell.jobs.ScriptJob;
import t3.dataman.ui.AppWindow;
import t3.utils.prefs.PropertyStoreManager;

/**
 * The IntelliShell on the in-memory server with the real mongosh: a shell tab from the menu, and script tasks
 * edited and run from the Tasks tab.
 */
class IntelliShellTest extends ServerTestSupport {

    /** mongosh names itself "mongosh" (its process title), which only /proc shows. */
    static long mongoshProcesses() {
        // Checks every descendant of the test JVM; a process whose comm file cannot be read, such
        // as one that has just exited, counts as not mongosh.
        return ProcessHandle.current().descendants().filter(p -> {
            try {
                return Files.readString(Path.of("/proc", p.pid() + "", "comm")).trim().equals("mongosh");
            } catch (Exception e) {
                return false;
            }
        }).count();
    }

    static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        // Pumps events in 50 ms steps while polling, and fails with the description once 60 s have
        // passed.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, what);
            pump(50);
        }
    }

    static void type(Composite page, String command, String expected) {
        Text line = (Text) find(page, Text.class);
        StyledText output = (StyledText) find(page, StyledText.class);
        line.setText(command);
        // DefaultSelection is the Enter event of a single-line text; the wait then needs the
        // echoed command with its newline and the expected text in the output.
        line.notifyListeners(SWT.DefaultSelection, new Event());
        await(expected + " in " + output.getText(), () -> output.getText().contains(command + "\n") && output.getText().contains(expected));
    }

    @Test
    void aShellTabFromTheMenuRunsWhatIsTypedAndItsClosingEndsMongosh() {
        // The answers go to the connection picker and then to the database dialog the menu opens
        // after it.
        answering(() -> menuItem("&Tools", "&IntelliShell").notifyListeners(SWT.Selection, new Event()), picking(connection), database -> {
            ((Text) find(database, Text.class)).setText("shop");
            pressOk(database);
        });
        CTabItem tab = AppWindow.getInstance().getTabContainer().getSelection();
        Composite page = (Composite) tab.getControl();

        type(page, "db.c.insertOne({a: 1})", "acknowledged: true");
        // The unclosed bracket gives a SyntaxError and the misspelt method a TypeError; the shell
        // keeps answering after both, and the count below shows only the insert wrote.
        type(page, "db.c.find({a: [1}", "SyntaxError");
        type(page, "db.c.find({}, {_id: 0})", "[ { a: 1 } ]");
        type(page, "db.c.fnd()", "TypeError: db.c.fnd is not a function");
        assertEquals(1, client.getDatabase("shop").getCollection("c").countDocuments());
        assertTrue(mongoshProcesses() > 0);
        // Disposing the tab alone must end the shell process.
        tab.dispose();
        await("mongosh ends", () -> mongoshProcesses() == 0);
    }

    @Test
    void aScriptTaskWritesEachScriptsOutputToAFileOfItsTargetFolderAndRunsAgainOnceReloaded(@TempDir Path dir) throws Exception {
        // Collection a gets one document and b three, so the a script prints [ { x: 1 } ] and the
        // b script prints 3.
        client.getDatabase("shop").getCollection("a").insertOne(new Document("x", 1));
        client.getDatabase("shop").getCollection("b").insertMany(List.of(new Document(), new Document(), new Document()));
        Map<String, String> scripts = Map.of("a", "db.a.find({}, {_id: 0})", "b", "db.b.countDocuments()");
        PropertyStoreManager.getInstance().getStore("newTaskDialog").setProperty("lastSelected", TaskType.INTELLISHELL_SCRIPT.name());
        TasksPanel panel = TasksTabTest.openTab();
        answering(panel::newTask, TasksTestSupport::pressOk, editor -> {
            for (String collection : List.of("a", "b")) {
                // Each Add script makes and selects a new tab whose own fields are then filled;
                // its Choose... opens a picker, hence two picking answers.
                press(editor, "Add script");
                Composite page = (Composite) ((CTabFolder) find(editor, CTabFolder.class)).getSelection().getControl();
                press(page, "Choose...");
                field(page, "Database:").setText("shop");
                field(page, "Collection:").setText(collection);
                field(page, "Script:").setText(scripts.get(collection));
                field(page, "Target folder:").setText(dir.resolve(collection).toString());
            }
            assertEquals(List.of(connection + " > shop > a", connection + " > shop > b"), Stream.of(((CTabFolder) find(editor, CTabFolder.class))
                .getItems()).map(CTabItem::getText).collect(Collectors.toList()));
            pressOk(editor);
        }, picking(connection), picking(connection));

        // Each run reloads the store first, showing the saved task still holds both scripts, and
        // each run adds one file per folder, so folder b holds as many files as runs so far.
        for (int run = 1; run <= 2; run++) {
            TaskStore.getInstance().load();
            Task task = TaskStore.getInstance().getTasks().get(0);
            assertEquals(2, ((IntelliShellScriptTask) task).getScriptJob().getUnits().size());
            String status = awaitJob(() -> TaskRunsTest.run(task));
            assertTrue(status.startsWith("Job finished: output written to " + dir.resolve("a")), status);
            assertEquals(List.of("[ { x: 1 } ]"), outputs(dir.resolve("a")).stream().distinct().collect(Collectors.toList()));
            assertEquals(run, outputs(dir.resolve("b")).size());
            assertEquals("3", outputs(dir.resolve("b")).get(0));
        }
        // No shell is left once both runs end.
        assertEquals(0, mongoshProcesses());
    }

    static List<String> outputs(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(file -> {
                try {
                    return Files.readString(file).trim();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.toList());
        }
    }

    @Test
    void aScriptWhoseConnectionIsGoneFailsTheJob() throws Exception {
        // The unit names a fresh random connection id that no saved connection has.
        ScriptJob job = new ScriptJob(Map.of("version", 2, "jobId", UUID.randomUUID().toString(), "intelliShellScriptJobUnits", List.of(
            Map.of("version", 2, "unitId", UUID.randomUUID().toString(), "script", "db", "unitNumber", 1,
                "source", Map.of("type", "MONGODB", "connectionId", UUID.randomUUID().toString(), "database", "d"),
                "intelliShellScriptTarget", Map.of("container", Map.of("path", "/tmp"))))));
        Exception failure = assertThrows(Exception.class, job::call);
        assertEquals("The source connection of script 1 no longer exists.", failure.getMessage());
    }

    @Test
    void anUnfinishedScriptEndsItsRunWithTheErrorInItsOutputFile(@TempDir Path dir) throws Exception {
        ScriptJob job = new ScriptJob(Map.of("version", 2, "jobId", UUID.randomUUID().toString(), "intelliShellScriptJobUnits", List.of(
            Map.of("version", 2, "unitId", UUID.randomUUID().toString(), "script", "db.orders.find({qty: 5}", "unitNumber", 1,
                "source", Map.of("type", "MONGODB", "connectionId", connectionId.toString(), "database", "shop"),
                "intelliShellScriptTarget", Map.of("container", Map.of("path", dir.toString()))))));
        // The script lacks its closing parenthesis; the call must still return within 60 s and
        // leave the error in the output file.
        assertTimeoutPreemptively(Duration.ofSeconds(60), job::call);
        assertTrue(outputs(dir).get(0).contains("SyntaxError"), outputs(dir).toString());
    }
}
