/*
 * Makes tasks of several writing types through the Tasks tab editors, runs them, and checks what
 * reached the in-memory server: a BSON archive restore, Reschema with a source and two outputs,
 * SQL migration from MariaDB and PostgreSQL, and a scheduled run against an unreachable server.
 * newTask and run wrap the dialog answering, and writeArchive builds the archive file byte by byte
 * from BSON documents. Reschema's 1,000-document limit is also checked on a job built straight
 * from a map.
 */
package app.tasks.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;
import org.bson.types.Decimal128;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoCollection;

import app.tasks.MigrationFromSqlTask;
import app.tasks.ReschemaTask;
import app.tasks.ServerTestSupport;
import app.tasks.Task;
import app.tasks.TasksTestSupport;
import t3.dataman.gui.reschema.ReschemaJob;
import t3.utils.connman.ConnectionManager;
import t3.utils.prefs.PropertyStoreManager;

/**
 * Edit and Run of the task types whose jobs write data, from the Tasks tab, on the in-memory server.
 */
class TaskRunsTest extends ServerTestSupport {

    MongoCollection<Document> collection(String db, String name) {
        return client.getDatabase(db).getCollection(name);
    }

    /** New Task of the type, as the user chooses it; the answers go to the type's editor and its dialogs. */
    @SafeVarargs
    final Task newTask(TaskType type, Consumer<Shell>... editor) {
        // The type dialog opens with this type preselected, so the first answer, pressOk, chooses
        // it, and the caller's answers go to the editor and the dialogs it opens.
        PropertyStoreManager.getInstance().getStore("newTaskDialog").setProperty("lastSelected", type.name());
        TasksPanel panel = TasksTabTest.openTab();
        // Answers are taken by position, so the type dialog's pressOk must come first.
        List<Consumer<Shell>> answers = new ArrayList<>(List.of(TasksTestSupport::pressOk));
        answers.addAll(List.of(editor));
        List<Task> before = store.getTasks();
        answering(panel::newTask, answers.toArray(new Consumer[0]));
        // The new task is the one in the store afterwards that was not there before.
        return store.getTasks().stream().filter(t -> !before.contains(t)).findFirst().orElseThrow();
    }

    /** Run from the task's context menu; a dialog it opens (a notice or a refusal) is closed. */
    static String run(Task task) {
        TasksPanel panel = TasksTabTest.openTab();
        // Closes the first dialog the run opens, if any, and returns its title, or null when none
        // opened.
        return answering(() -> TasksTabTest.menuFor(panel, task).get("Run").notifyListeners(SWT.Selection, new Event()),
            Shell::close);
    }

    static void writeArchive(Path file, Map<String, List<Document>> namespaces) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Little-endian -1, written after the prelude and after each namespace block to end it.
        ByteBuffer terminator = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(-1);
        // The file starts with this fixed four-byte little-endian value; the prelude then holds a
        // version document and one collection document per namespace.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x8199e26d).array());
        List<Document> blocks = new ArrayList<>(List.of(new Document("version", "0.1").append("concurrent_collections", 1)));
        namespaces.keySet().forEach(ns -> blocks.add(namespace(ns).append("metadata", "{}").append("type", "collection")));
        for (Document block : blocks) {
            out.write(bytes(block));
        }
        out.write(terminator.array());
        // Data blocks come in two passes: first each namespace's header with EOF false followed by
        // its documents, then each namespace's header with EOF true and no documents.
        for (boolean eof : new boolean[] { false, true }) {
            for (Map.Entry<String, List<Document>> ns : namespaces.entrySet()) {
                List<Document> documents = new ArrayList<>(List.of(namespace(ns.getKey()).append("EOF", eof).append("CRC", 0L)));
                documents.addAll(eof ? List.of() : ns.getValue());
                for (Document document : documents) {
                    out.write(bytes(document));
                }
                out.write(terminator.array());
            }
        }
        Files.write(file, out.toByteArray());
    }

    static byte[] bytes(Document document) {
        // Encoding through RawBsonDocument yields the document's BSON bytes; the buffer's
        // remaining count is the document length.
        org.bson.ByteBuf buffer = new RawBsonDocument(document, new DocumentCodec()).getByteBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    static Document namespace(String ns) {
        // Splits "shop.orders" into db shop and collection orders.
        return new Document("db", ns.split("\\.")[0]).append("collection", ns.split("\\.")[1]);
    }

    @Test
    void bsonArchiveTaskRestoresBothCollectionsOfTheArchiveIntoTheChosenCollection(@TempDir Path dir) throws Exception {
        Path archive = dir.resolve("shop.archive");
        // Two collections with three documents in all; the editor sends both into restored.all, so
        // the count is 3 and _id 2 keeps its total.
        writeArchive(archive, Map.of("shop.orders", List.of(new Document("_id", 1), new Document("_id", 2).append("total", 9.5)),
            "shop.users", List.of(new Document("_id", 3))));
        // Choose... opens the connection picker, answered by picking(connection).
        Task task = newTask(TaskType.BSON_ARCHIVE_IMPORT, editor -> {
            field(editor, "Archive file:").setText(archive.toString());
            press(editor, "Choose...");
            field(editor, "Database:").setText("restored");
            field(editor, "Collection:").setText("all");
            pressOk(editor);
        }, picking(connection));

        store.load();
        // The description ends with the restore options built from the editor fields.
        assertTrue(store.getTask(task.getId()).getDescription().endsWith("--db restored\n--collection all\n--archive " + archive));
        String status = awaitJob(() -> run(task));
        assertTrue(status.contains("3 document(s) restored"), status);
        assertEquals(9.5, collection("restored", "all").find(new Document("_id", 2)).first().get("total"));
        assertEquals(3, collection("restored", "all").countDocuments());
    }

    @Test
    void reschemaTaskWritesItsSourceToEachOutput() {
        collection("src", "three").insertMany(IntStream.range(0, 3).mapToObj(i -> new Document("n", i)).collect(Collectors.toList()));
        Task task = newTask(TaskType.RESCHEMA, editor -> {
            press(editor, "Choose...");
            field(editor, "Database:").setText("src");
            field(editor, "Collection:").setText("three");
            press(editor, "Add as source");
            // The Collection field is reused: after the source is added, each new name is added as
            // an output.
            for (String output : List.of("out1", "out2")) {
                field(editor, "Collection:").setText(output);
                press(editor, "Add as output");
            }
            pressOk(editor);
        }, picking(connection));

        String[] notice = { null };
        // run closes the limit notice and returns its title; the status names the last output,
        // out2.
        String status = awaitJob(() -> notice[0] = run(task));
        assertEquals("Reschema is limited to 1,000 documents per collection/view", notice[0]);
        assertTrue(status.endsWith("3 document(s) written to src.out2"), status);
        assertEquals(3, collection("src", "out1").countDocuments());
        assertEquals(3, collection("src", "out2").countDocuments());
    }

    @Test
    void reschemaReadsAtMost1000DocumentsOfASourceWhileLimited() throws Exception {
        // 1200 documents against the 1,000 limit, so the job writes exactly 1000.
        collection("big", "src").insertMany(IntStream.range(0, 1200).mapToObj(i -> new Document("n", i)).collect(Collectors.toList()));
        String id = connectionId.toString();
        Map source = Map.of("connectionId", id, "database", "big", "collection", "src");
        Map output = Map.of("connectionId", id, "database", "big", "collection", "out");
        ReschemaJob job = new ReschemaJob(Map.of("nodes", List.of(Map.of("source", source, "outputs", List.of(output)))));

        assertEquals("1000 document(s) written to big.out", job.call());
        assertEquals(1000, collection("big", "out").countDocuments());
        // A map with no nodes leaves the job nothing to run.
        assertEquals("nothing to do", new ReschemaJob(Map.of()).call());
    }

    @Test
    void migrationTaskWritesEachTableOfMariaDbAndPostgresqlToACollection() throws Exception {
        // The JDBC URLs come from system properties; the loop does the same steps for both servers
        // and writes into a database named after each.
        for (String url : List.of(System.getProperty("t3.test.mariadb"), System.getProperty("t3.test.postgresql"))) {
            try (Connection sql = DriverManager.getConnection(url, "t3test", "t3test"); Statement statement = sql.createStatement()) {
                statement.execute("DROP TABLE IF EXISTS items");
                statement.execute("DROP TABLE IF EXISTS tags");
                statement.execute("CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(20), price DECIMAL(6,2), added TIMESTAMP NULL)");
                statement.execute("CREATE TABLE tags (tag VARCHAR(10))");
                statement.execute("INSERT INTO tags VALUES ('new')");
                try (PreparedStatement insert = sql.prepareStatement("INSERT INTO items VALUES (?, ?, ?, ?)")) {
                    // Row 1 gets price 1.25 and a timestamp of 86,400,000 ms; row 2 gets price
                    // 2.50 and a null timestamp.
                    for (int id = 1; id <= 2; id++) {
                        insert.setInt(1, id);
                        insert.setString(2, "item " + id);
                        insert.setBigDecimal(3, new BigDecimal("1.25").multiply(BigDecimal.valueOf(id)));
                        insert.setTimestamp(4, id == 1 ? new Timestamp(86_400_000L) : null);
                        insert.executeUpdate();
                    }
                }
            }
            String database = url.startsWith("jdbc:mariadb") ? "from_mariadb" : "from_postgresql";
            Task task = newTask(TaskType.MIGRATION_FROM_SQL, editor -> {
                field(editor, "JDBC URL:").setText(url);
                field(editor, "User:").setText("t3test");
                field(editor, "Password:").setText("t3test");
                press(editor, "List tables");
                // List tables fills the table; only items and tags are checked.
                for (TableItem item : ((Table) find(editor, Table.class)).getItems()) {
                    item.setChecked(List.of("items", "tags").contains(item.getText()));
                }
                press(editor, "Choose...");
                field(editor, "Database:").setText(database);
                pressOk(editor);
            }, picking(connection));

            store.load();
            Task saved = store.getTask(task.getId());
            assertEquals(url, ((MigrationFromSqlTask) saved).getMigrationJob().getSourceConnectionInfo().getUrl());
            // Running from the menu ends at a dialog titled Usage limit; the job is then started
            // with execute(false), and its status tells that both rows of items were written.
            assertEquals("Usage limit", run(saved), "two tables are more than an unlicensed install runs");
            String status = awaitJob(() -> saved.execute(false));
            assertTrue(status.contains("2 row(s) of items written to " + database + ".items"), status);
            Document first = collection(database, "items").find(new Document("id", 1)).first();
            assertEquals("item 1", first.get("name"));
            // DECIMAL arrives as Decimal128 and TIMESTAMP as a Date of the same milliseconds.
            assertEquals(new Decimal128(new BigDecimal("1.25")), first.get("price"));
            assertEquals(new Date(86_400_000L), first.get("added"));
            // Row 2's null timestamp still leaves an added key in its document.
            assertTrue(collection(database, "items").find(new Document("id", 2)).first().containsKey("added"));
            assertEquals("new", collection(database, "tags").find().first().get("tag"));
        }
    }

    @Test
    void aScheduledRunOfATaskWhoseTargetIsUnreachableEndsWithTheErrorShown() throws Exception {
        // Port 1 with a 300 ms server selection timeout makes the target fail quickly.
        ConnectionManager.getInstance().addConnection("nowhere", "mongodb://127.0.0.1:1/?serverSelectionTimeoutMS=300");
        Task task = newTask(TaskType.RESCHEMA, editor -> {
            press(editor, "Choose...");
            field(editor, "Database:").setText("db");
            field(editor, "Collection:").setText("c");
            press(editor, "Add as source");
            press(editor, "Add as output");
            pressOk(editor);
        }, picking("nowhere"));

        long start = System.currentTimeMillis();
        String status = awaitJob(() -> {
            // A scheduled run must hand the job off and return within 250 ms; the status line
            // later reports the timeout.
            task.execute(true);
            assertTrue(System.currentTimeMillis() - start < 250, "a scheduled run does not block the UI");
        });
        assertTrue(status.startsWith("Job failed: Timed out"), status);
        // The failed run leaves the task's single node in place.
        assertEquals(1, ((ReschemaTask) task).getReschemaJob().getNodes().size());
    }
}
