package t3.datacompare;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoDatabase;

import app.tasks.DcsTask;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.TasksTestSupport;
import app.tasks.ui.TaskType;
import app.utils.document.ResultStatus;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.comparison.CollectionConfig;
import t3.comparison.CompareMode;
import t3.comparison.ComparisonConfig;
import t3.comparison.ComparisonResult;
import t3.comparison.FieldSpec;
import t3.comparison.FieldSpecList;
import t3.comparison.MatchType;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.datacompare.engine.plan.ComparisonPlan;
import t3.datacompare.engine.result.ComparisonOutcome;
import t3.tasks.TaskFactory;
import t3.utils.XmlSupport;
import t3.utils.connman.ConnectionManager;

class DataCompareTest extends TasksTestSupport {

    static MongoServer server;
    static UUID connection;

    @BeforeAll
    static void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        connection = ConnectionManager.getInstance().addConnection("mem", "mongodb://127.0.0.1:" + server.getLocalAddress().getPort()).getUuid();
        MongoDatabase db = ConnectionManager.getInstance().connect(connection).getDatabase("shop");
        db.getCollection("a").insertMany(List.of(Document.parse("{_id: 1, name: 'same', n: {x: 1}}"),
            Document.parse("{_id: 2, name: 'nested', n: {x: 1, y: 'old'}}"), Document.parse("{_id: 3, v: NumberInt(1)}"),
            Document.parse("{_id: 4, only: 'source'}"), Document.parse("{_id: 6, f: 0.30000000000000004}"), Document.parse("{_id: 7, z: null}")));
        db.getCollection("b").insertMany(List.of(Document.parse("{_id: 1, name: 'same', n: {x: 1}}"),
            Document.parse("{_id: 2, name: 'nested', n: {x: 1, y: 'new'}}"), Document.parse("{_id: 3, v: 1.0}"),
            Document.parse("{_id: 5, only: 'target'}"), Document.parse("{_id: 6, f: 0.3}"), Document.parse("{_id: 7}")));
        db.getCollection("m1").insertMany(List.of(Document.parse("{_id: 1, k: {code: 'A'}, v: 1}"), Document.parse("{_id: 2, k: {code: 'B'}}")));
        db.getCollection("m2").insertMany(List.of(Document.parse("{_id: 10, k: {code: 'A'}, v: 1}"), Document.parse("{_id: 11, k: {code: 'C'}}")));
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    static ComparisonConfig config(String source, String target, String sourceQuery, String targetQuery) {
        return new ComparisonConfig(new CollectionConfig(connection, "shop", source, sourceQuery), new CollectionConfig(connection, "shop", target, targetQuery),
            true, null, CompareMode.ALL_FIELDS, null, null, 2, false, false, ComparisonConfig.jR, true);
    }

    /** The status of each pair, by its source id (else its target id). */
    static Map<Object, ResultStatus> statuses(ComparisonConfig config) throws Exception {
        ComparisonResult result = new ComparisonJob(config).compare();
        Map<Object, ResultStatus> statuses = new LinkedHashMap<>();
        for (ComparisonPlan plan : (List<ComparisonPlan>) result.getResults()) {
            statuses.put(plan.getSourceId() != null ? plan.getSourceId() : plan.getTargetId(), plan.getResultStatus());
        }
        assertTrue(result.isComplete());
        assertEquals(result.getTotalCount(), result.getProcessedCount());
        return statuses;
    }

    static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                find((Composite) child, type, found);
            }
        }
        return found;
    }

    /** The control after the label of the given text. */
    static Control after(Shell shell, String label) {
        Label found = find(shell, Label.class, new ArrayList<>()).stream().filter(l -> l.getText().equals(label)).findFirst().orElseThrow();
        List<Control> siblings = List.of(found.getParent().getChildren());
        return siblings.get(siblings.indexOf(found) + 1);
    }

    static Button check(Shell shell, String text) {
        return find(shell, Button.class, new ArrayList<>()).stream().filter(b -> b.getText().startsWith(text)).findFirst().orElseThrow();
    }

    @Test
    void settingsAreEditedSavedAndReadBack() throws Exception {
        TaskStore store = emptyStore();
        new AppWindow(Display.getDefault());
        try {
            DcsTask task = (DcsTask) TaskFactory.getInstance().create(TaskType.DCS, null, "dcs");
            task.setComparisonConfig(config("a", "b", "", "{name: 'same'}"));
            String title = answering(() -> TaskEditorManager.getInstance().openTypeEditor(task), shell -> {
                check(shell, "Match documents on _id").setSelection(false);
                ((Text) after(shell, "Match fields:")).setText("k.code, a\\,b");
                ((Combo) after(shell, "Compare:")).select(2);
                ((Text) after(shell, "Ignored fields:")).setText("n.y, tag (any)");
                ((Text) after(shell, "Tolerance:")).setText("0.01");
                check(shell, "Numbers of different types").setSelection(true);
                check(shell, "Compare floats").setSelection(true);
                check(shell, "Treat null").setSelection(false);
                check(shell, "Match documents on _id").notifyListeners(SWT.Selection, new Event());
                Label summary = find(shell, Label.class, new ArrayList<>()).stream().filter(l -> l.getText().startsWith("Documents")).findFirst().orElseThrow();
                assertEquals("Documents are matched on: k.code, a\\,b\nCompared: All fields, except: n.y, tag (any)", summary.getText());
                pressOk(shell);
            });
            assertEquals("Data Compare & Sync", title);

            store.load();
            ComparisonConfig saved = ((DcsTask) store.getTask(task.getId())).getComparisonConfig();
            assertEquals(List.of(new FieldSpec("k.code", MatchType.ABSOLUTE_PATH).toMap(), new FieldSpec("a,b", MatchType.ABSOLUTE_PATH).toMap()), saved.getMatchFields().toMapList());
            assertEquals(CompareMode.ALL_FIELDS_EXCEPT, saved.getCompareMode());
            assertEquals(MatchType.ANY_OCCURRENCE, saved.getIgnoredFields().getField(1).ku);
            assertEquals("{name: 'same'}", saved.getTargetConfig().getQuery());
            assertEquals(connection, saved.getSourceConfig().getConnectionId());
            assertTrue(saved.isNumbersEqual() && saved.isCompareFloatsWithTolerance() && !saved.isTreatNullAsMissing() && !saved.isMatchOnId());
            assertEquals(0.01, saved.getFloatComparisonTolerance());
            assertEquals(List.of(connection, connection), store.getTask(task.getId()).getConnectionIds());

            // the converters registered in XmlSupport write the fields by their aliases
            String xml = XmlSupport.getSerializer().toXML(saved);
            assertTrue(xml.contains("<dQ>") && xml.contains("<ex>"), xml);
            assertEquals(saved.toMap(), ((ComparisonConfig) XmlSupport.getSerializer().fromXML(xml)).toMap());
        } finally {
            AppWindow.getShell().dispose();
        }
    }

    @Test
    void aTaskRunComparesTheCollectionsAndShowsThePairs() throws Exception {
        emptyStore();
        AppWindow window = new AppWindow(Display.getDefault());
        Shell result = null;
        try {
            DcsTask task = (DcsTask) TaskFactory.getInstance().create(TaskType.DCS, null, "dcs");
            task.setComparisonConfig(config("a", "b", "{_id: {$in: [1, 2, 3, 4, 5]}}", "{_id: {$lt: NumberLong(6)}}"));
            Label status = (Label) AppWindow.getShell().getChildren()[AppWindow.getShell().getChildren().length - 1];
            task.execute(false);
            pumpUntilFinished(status);
            assertEquals("Job finished: 5 pairs: 1 identical, 2 differing, 1 source only, 1 target only", status.getText());
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.getText().equals("Data Compare & Sync: shop.a / shop.b")) {
                    result = shell;
                }
            }
            Table table = find(result, Table.class, new ArrayList<>()).get(0);
            assertEquals(5, table.getItemCount());
            assertEquals("NumberInt(2)", table.getItem(1).getText(0));
            assertEquals("DIFFERING", table.getItem(1).getText(1));
            table.setSelection(1);
            table.notifyListeners(SWT.Selection, new Event());
            List<Text> texts = find(result, Text.class, new ArrayList<>());
            assertTrue(texts.get(0).getText().contains("*     y: \"old\""), texts.get(0).getText());
            assertTrue(texts.get(1).getText().contains("*     y: \"new\"") && texts.get(1).getText().contains("      x: "), texts.get(1).getText());

            // a malformed query is reported in the status line
            task.setComparisonConfig(config("a", "b", "{name: ", ""));
            task.execute(false);
            pumpUntilFinished(status);
            assertEquals("Job failed: Unable to parse the filter query '{name: ' of shop.a", status.getText());
        } finally {
            AppWindow.getShell().dispose();
        }
    }

    static void pumpUntilFinished(Label status) {
        for (int i = 0; i < 100 && !status.getText().startsWith("Job f"); i++) {
            pump(100);
        }
        pump(200);
    }

    @Test
    void statusesFollowTheNumberFloatNullAndCompareModeSettings() throws Exception {
        ComparisonConfig config = config("a", "b", "", "");
        assertEquals("{1=IDENTICAL, 2=DIFFERING, 3=DIFFERING, 4=SOURCE_ONLY, 6=DIFFERING, 7=IDENTICAL, 5=TARGET_ONLY}", statuses(config).toString());
        config.setNumbersEqual(true);
        config.setCompareFloatsWithTolerance(true);
        config.setTreatNullAsMissing(false);
        config.setCompareMode(CompareMode.ALL_FIELDS_EXCEPT);
        config.setIgnoredFields(list(new FieldSpec("y", MatchType.ANY_OCCURRENCE)));
        assertEquals("{1=IDENTICAL, 2=IDENTICAL, 3=IDENTICAL, 4=SOURCE_ONLY, 6=IDENTICAL, 7=DIFFERING, 5=TARGET_ONLY}", statuses(config).toString());
        config.setFloatComparisonTolerance(1e-20);
        config.setCompareMode(CompareMode.SPECIFIC_FIELDS);
        config.setComparisonFields(list(new FieldSpec("n", MatchType.ABSOLUTE_PATH), new FieldSpec("f", MatchType.ABSOLUTE_PATH)));
        assertEquals("{1=IDENTICAL, 2=DIFFERING, 3=IDENTICAL, 4=SOURCE_ONLY, 6=DIFFERING, 7=IDENTICAL, 5=TARGET_ONLY}", statuses(config).toString());
        assertEquals("n, f", config.getComparisonFieldsText());

        // match fields pair documents with other ids; the differing field is marked on both sides
        config = config("m1", "m2", "", "");
        config.setMatchOnId(false);
        config.setMatchFields(list(new FieldSpec("k.code", MatchType.ABSOLUTE_PATH)));
        config.setCompareMode(CompareMode.ALL_FIELDS_EXCEPT);
        config.setIgnoredFields(list(new FieldSpec("_id", MatchType.ABSOLUTE_PATH)));
        ComparisonResult result = new ComparisonJob(config).compare();
        ComparisonPlan first = (ComparisonPlan) new ArrayList<>(result.getResults()).get(0);
        assertEquals(List.of(1, 10), List.of(first.getSourceId(), first.getTargetId()));
        assertEquals("3 pairs: 1 identical, 0 differing, 1 source only, 1 target only", ComparisonJob.describe(result));
        assertEquals("No source document matched", ((ComparisonOutcome) result.getDocuments().get(2)).getSourceText());
    }

    static FieldSpecList list(FieldSpec... fieldSpecs) {
        FieldSpecList list = new FieldSpecList();
        for (FieldSpec fieldSpec : fieldSpecs) {
            list.addField(fieldSpec);
        }
        return list;
    }

    @Test
    void versionOneAndTwoMapsAreRead() throws Exception {
        UUID source = UUID.randomUUID();
        Map fieldSpec = new HashMap(Map.of("VERSION", 1, "fieldName", "a", "matchType", "ANY_OCCURRENCE"));
        Map config = new HashMap(Map.of("VERSION", 1, "sourceCollectionConfig", Map.of("databaseName", "d", "collectionName", "s"),
            "targetCollectionConfig", Map.of("databaseName", "d", "collectionName", "t"), "matchOnId", false, "matchFields", List.of(fieldSpec),
            "compareMode", "SPECIFIC_FIELDS", "comparisonFields", List.of(fieldSpec), "batchSize", "x", "numbersEqual", "true"));
        Map map = new HashMap(Map.of("id", UUID.randomUUID().toString(), "type", "DCSTask", "name", "old", "comparisonConfig", config,
            "sourceConnectionId", source.toString(), "targetConnectionId", UUID.randomUUID().toString()));
        java.lang.reflect.Method fromMap = Task.class.getDeclaredMethod("fromMap", Map.class);
        fromMap.setAccessible(true);
        ComparisonConfig read = ((DcsTask) fromMap.invoke(null, map)).getComparisonConfig();
        assertEquals(source, read.getSourceConfig().getConnectionId());
        assertEquals("a", read.getMatchFieldsText());
        assertEquals("a (any)", read.getComparisonFieldsText());
        assertEquals(ComparisonConfig.jQ, read.getBatchSize());
        assertTrue(read.isNumbersEqual());
        assertEquals(ComparisonConfig.jR, read.getFloatComparisonTolerance());

        // version 2 needs every key: a missing tolerance is named, not a NullPointerException (4.1)
        Map v2 = read.toMap();
        assertEquals(v2, ComparisonConfig.fromMapV2(v2).toMap());
        v2.remove("floatComparisonTolerance");
        assertTrue(assertThrows(IllegalStateException.class, () -> ComparisonConfig.fromMapV2(v2)).getMessage().contains("floatComparisonTolerance"));
        // a compare mode that fromString does not know leaves it null, which hashCode bears (4.3)
        config.put("compareMode", "NONE");
        ComparisonConfig unknown = ComparisonConfig.fromMap(config, source, source);
        assertEquals(null, unknown.getCompareMode());
        assertDoesNotThrow(unknown::hashCode);
    }
}
