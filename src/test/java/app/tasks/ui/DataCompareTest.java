/*
 * Tests Data Compare & Sync against collections seeded once on the in-memory server. One test
 * drives the whole UI path: a task is made through the new-task and editor dialogs, run from its
 * context menu, its result window inspected, then edited and reloaded from the store. Another runs
 * ComparisonJob directly and traces how each setting changes each pair's status; a third reads old
 * map formats and XML. The seeded pairs by _id cover identical documents, a nested difference, int
 * against double, float rounding, null against missing, and one-sided documents.
 */
package app.tasks.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoException;
import com.mongodb.client.MongoDatabase;

import app.tasks.DcsTask;
import app.tasks.ServerTestSupport;
import app.tasks.Task;
import app.tasks.TasksTestSupport;
import app.utils.document.ResultStatus;
import t3.comparison.CollectionConfig;
import t3.comparison.CompareMode;
import t3.comparison.DocumentComparator;
import t3.comparison.ComparisonConfig;
import t3.comparison.ComparisonResult;
import t3.comparison.FieldSpec;
import t3.comparison.FieldSpecList;
import t3.comparison.MatchType;
import t3.datacompare.ComparisonJob;
import t3.datacompare.engine.plan.ComparisonPlan;
import t3.datacompare.engine.result.ComparisonOutcome;
import t3.utils.XmlSupport;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.prefs.PropertyStoreManager;
import t3.utils.text.QueryParseException;

/**
 * Data Compare & Sync tasks on the in-memory server: made, edited and run from the Tasks tab, and the rules of the
 * comparison.
 */
class DataCompareTest extends ServerTestSupport {

    @BeforeAll
    static void seed() {
        // Collections a and b pair by _id: 1 is equal, 2 differs in n.y, 3 holds NumberInt(1)
        // against 1.0, 4 is only in a, 5 only in b, 6 holds 0.30000000000000004 against 0.3, and 7
        // has z: null against no z. m1 and m2 share only k.code A, under different ids.
        MongoDatabase db = client.getDatabase("shop");
        db.getCollection("a").insertMany(List.of(Document.parse("{_id: 1, name: 'same', n: {x: 1}}"),
            Document.parse("{_id: 2, name: 'nested', n: {x: 1, y: 'old'}}"), Document.parse("{_id: 3, v: NumberInt(1)}"),
            Document.parse("{_id: 4, only: 'source'}"), Document.parse("{_id: 6, f: 0.30000000000000004}"), Document.parse("{_id: 7, z: null}")));
        db.getCollection("b").insertMany(List.of(Document.parse("{_id: 1, name: 'same', n: {x: 1}}"),
            Document.parse("{_id: 2, name: 'nested', n: {x: 1, y: 'new'}}"), Document.parse("{_id: 3, v: 1.0}"),
            Document.parse("{_id: 5, only: 'target'}"), Document.parse("{_id: 6, f: 0.3}"), Document.parse("{_id: 7}")));
        db.getCollection("m1").insertMany(List.of(Document.parse("{_id: 1, k: {code: 'A'}, v: 1}"), Document.parse("{_id: 2, k: {code: 'B'}}")));
        db.getCollection("m2").insertMany(List.of(Document.parse("{_id: 10, k: {code: 'A'}, v: 1}"), Document.parse("{_id: 11, k: {code: 'C'}}")));
    }

    /** The control after the nth label of the text. */
    static Control after(Shell shell, String label, int nth) {
        // Matches the label text exactly; skip(nth) picks the source side with 0 and the target
        // side with 1, as both sides use the same labels.
        Label found = all(shell, Label.class).stream().filter(l -> l.getText().equals(label)).skip(nth).findFirst().orElseThrow();
        List<Control> siblings = List.of(found.getParent().getChildren());
        return siblings.get(siblings.indexOf(found) + 1);
    }

    static Button button(Shell shell, String text, int nth) {
        // Matches by prefix, so a button whose text goes on past the given words still matches;
        // nth picks among repeats in widget order.
        return all(shell, Button.class).stream().filter(b -> b.getText().startsWith(text)).skip(nth).findFirst().orElseThrow();
    }

    @Test
    void aTaskMadeEditedAndRunFromTheTasksTabComparesTheCollectionsAndShowsThePairs() throws Exception {
        // Preselects the DCS type in the new-task dialog, so the first answer only has to press
        // OK.
        PropertyStoreManager.getInstance().getStore("newTaskDialog").setProperty("lastSelected", TaskType.DCS.name());
        TasksPanel panel = TasksTabTest.openTab();
        // The answers go, in order, to the type dialog, the editor, and the two connection pickers
        // that the editor's Choose... buttons open.
        answering(panel::newTask, TasksTestSupport::pressOk, editor -> {
            for (int side = 0; side < 2; side++) {
                button(editor, "Choose...", side).notifyListeners(SWT.Selection, new Event());
                ((Text) after(editor, "Database:", side)).setText("shop");
                ((Text) after(editor, "Collection:", side)).setText(side == 0 ? "a" : "b");
            }
            // The source query keeps ids 1 to 5 of a and the target query ids 1, 2, 3 and 5 of b,
            // so the run yields 1 identical, 2 and 3 differing, 4 source only and 5 target only,
            // which is the expected status.
            field(editor, "Source query:").setText("{_id: {$in: [1, 2, 3, 4, 5]}}");
            field(editor, "Target query:").setText("{_id: {$lt: NumberLong(6)}}");
            pressOk(editor);
        }, picking(connection), picking(connection));
        store.load();
        Task task = store.getTasks().get(0);
        String status = awaitJob(() -> TasksTabTest.menuFor(panel, task).get("Run").notifyListeners(SWT.Selection, new Event()));
        assertEquals("Job finished: 5 pairs: 1 identical, 2 differing, 1 source only, 1 target only", status);
        Shell result = List.of(Display.getDefault().getShells()).stream()
            .filter(s -> s.getText().equals("Data Compare & Sync: shop.a / shop.b")).findFirst().orElseThrow();
        Table table = all(result, Table.class).get(0);
        assertEquals(5, table.getItemCount());
        // Row 1 is _id 2, shown with its BSON type because Document.parse read it as an int.
        assertEquals("NumberInt(2) DIFFERING", table.getItem(1).getText(0) + " " + table.getItem(1).getText(1));
        table.setSelection(1);
        table.notifyListeners(SWT.Selection, new Event());
        List<Text> texts = all(result, Text.class);
        // Selecting the row fills the two text views; lines that differ start with an asterisk and
        // equal lines with a space.
        assertTrue(texts.get(0).getText().contains("\n*     y: \"old\""), texts.get(0).getText());
        assertTrue(texts.get(1).getText().contains("\n*     y: \"new\"") && texts.get(1).getText().contains("\n      x: "), texts.get(1).getText());
        result.close();

        answering(() -> TasksTabTest.menuFor(panel, task).get("Edit...").notifyListeners(SWT.Selection, new Event()), editor -> {
            assertEquals("b", ((Text) after(editor, "Collection:", 1)).getText());
            button(editor, "Match documents on _id", 0).setSelection(false);
            // The backslash keeps the comma inside a,b, so this names two match fields, as the
            // summary and the saved text show; index 2 of the Compare combo is the mode the
            // summary shows as "All fields, except".
            field(editor, "Match fields:").setText("k.code, a\\,b");
            ((Combo) after(editor, "Compare:", 0)).select(2);
            // The "(any)" suffix is saved as MatchType.ANY_OCCURRENCE for tag.
            field(editor, "Ignored fields:").setText("n.y, tag (any)");
            field(editor, "Tolerance:").setText("0.01");
            button(editor, "Numbers of different types", 0).setSelection(true);
            button(editor, "Treat null", 0).setSelection(false);
            // Setting a selection fires no listeners; this selection event makes the editor
            // refresh the summary label.
            button(editor, "Match documents on _id", 0).notifyListeners(SWT.Selection, new Event());
            Label summary = all(editor, Label.class).stream().filter(l -> l.getText().startsWith("Documents")).findFirst().orElseThrow();
            assertEquals("Documents are matched on: k.code, a\\,b\nCompared: All fields, except: n.y, tag (any)", summary.getText());
            pressOk(editor);
        });
        store.load();
        ComparisonConfig saved = ((DcsTask) store.getTask(task.getId())).getComparisonConfig();
        assertEquals("k.code, a\\,b", saved.getMatchFieldsText());
        assertEquals(MatchType.ANY_OCCURRENCE, saved.getIgnoredFields().getField(1).matchType);
        assertEquals("{_id: {$lt: NumberLong(6)}}", saved.getTargetConfig().getQuery());
        // The tolerance of 0.01 is kept even though comparing with tolerance stays off.
        assertTrue(saved.isNumbersEqual() && !saved.isCompareFloatsWithTolerance() && !saved.isTreatNullAsMissing() && !saved.isMatchOnId());
        assertEquals(0.01, saved.getFloatComparisonTolerance());
        assertEquals(List.of(connectionId, connectionId), store.getTask(task.getId()).getConnectionIds());
    }

    static ComparisonConfig config(String source, String target) {
        // The baseline the statuses test starts from: matching on _id with all fields compared;
        // its first expected statuses show int against double and 0.30000000000000004 against 0.3
        // as differing, and null as equal to missing.
        return new ComparisonConfig(new CollectionConfig(connectionId, "shop", source, ""), new CollectionConfig(connectionId, "shop", target, ""),
            true, null, CompareMode.ALL_FIELDS, null, null, 2, false, false, ComparisonConfig.DEFAULT_FLOAT_TOLERANCE, true);
    }

    /** The status of each pair, by its source id (else its target id). */
    static String statuses(ComparisonConfig config) throws Exception {
        // Runs the comparison synchronously and keys each plan by source id, or by target id for
        // target-only pairs; the LinkedHashMap keeps the result order, which lists target-only
        // pairs last in the expected strings.
        ComparisonResult result = new ComparisonJob(config).compare();
        Map<Object, ResultStatus> statuses = new LinkedHashMap<>();
        for (ComparisonPlan plan : (List<ComparisonPlan>) result.getResults()) {
            statuses.put(plan.getSourceId() != null ? plan.getSourceId() : plan.getTargetId(), plan.getResultStatus());
        }
        // Also checks that every document was processed, so a partial run cannot pass with the
        // right statuses.
        assertTrue(result.isComplete());
        assertEquals(result.getTotalCount(), result.getProcessedCount());
        return statuses.toString();
    }

    static FieldSpecList list(FieldSpec... fieldSpecs) {
        FieldSpecList list = new FieldSpecList();
        for (FieldSpec fieldSpec : fieldSpecs) {
            list.addField(fieldSpec);
        }
        return list;
    }

    @Test
    void statusesFollowTheNumberFloatNullCompareModeAndMatchFieldSettings() throws Exception {
        ComparisonConfig config = config("a", "b");
        assertEquals("{1=IDENTICAL, 2=DIFFERING, 3=DIFFERING, 4=SOURCE_ONLY, 6=DIFFERING, 7=IDENTICAL, 5=TARGET_ONLY}", statuses(config));
        // Equal numbers across types make 3 identical, tolerance makes 6 identical, keeping null
        // distinct makes 7 differ, and ignoring y anywhere makes 2 identical.
        config.setNumbersEqual(true);
        config.setCompareFloatsWithTolerance(true);
        config.setTreatNullAsMissing(false);
        config.setCompareMode(CompareMode.ALL_FIELDS_EXCEPT);
        config.setIgnoredFields(list(new FieldSpec("y", MatchType.ANY_OCCURRENCE)));
        assertEquals("{1=IDENTICAL, 2=IDENTICAL, 3=IDENTICAL, 4=SOURCE_ONLY, 6=IDENTICAL, 7=DIFFERING, 5=TARGET_ONLY}", statuses(config));
        // With a 1e-20 tolerance 6 differs again; comparing only n and f makes 2 differ through
        // n.y, while 3 and 7 match because v and z are left out.
        config.setFloatComparisonTolerance(1e-20);
        config.setCompareMode(CompareMode.SPECIFIC_FIELDS);
        config.setComparisonFields(list(new FieldSpec("n", MatchType.ABSOLUTE_PATH), new FieldSpec("f", MatchType.ABSOLUTE_PATH)));
        assertEquals("{1=IDENTICAL, 2=DIFFERING, 3=IDENTICAL, 4=SOURCE_ONLY, 6=DIFFERING, 7=IDENTICAL, 5=TARGET_ONLY}", statuses(config));
        assertEquals("n, f", config.getComparisonFieldsText());

        // match fields pair documents with other ids
        config = config("m1", "m2");
        // Pairs on k.code and ignores _id, so source 1 pairs with target 10 as identical, B is
        // source only and C is target only.
        config.setMatchOnId(false);
        config.setMatchFields(list(new FieldSpec("k.code", MatchType.ABSOLUTE_PATH)));
        config.setCompareMode(CompareMode.ALL_FIELDS_EXCEPT);
        config.setIgnoredFields(list(new FieldSpec("_id", MatchType.ABSOLUTE_PATH)));
        ComparisonResult result = new ComparisonJob(config).compare();
        ComparisonPlan first = (ComparisonPlan) new ArrayList<>(result.getResults()).get(0);
        assertEquals(List.of(1, 10), List.of(first.getSourceId(), first.getTargetId()));
        assertEquals("3 pairs: 1 identical, 0 differing, 1 source only, 1 target only", ComparisonJob.describe(result));
        // The third outcome has no source document, and its source text says so.
        assertEquals("No source document matched", ((ComparisonOutcome) result.getDocuments().get(2)).getSourceText());

        // a malformed filter query is reported
        ComparisonConfig malformed = new ComparisonConfig(new CollectionConfig(connectionId, "shop", "a", "{name: "), config.getTargetConfig(),
            true, null, CompareMode.ALL_FIELDS, null, null);
        assertEquals("Unable to parse the filter query '{name: ' of shop.a",
            assertThrows(QueryParseException.class, () -> new ComparisonJob(malformed).compare()).getMessage());
        // a fetch that cannot parse its filter, or that the server refuses, fails rather than reading as absent
        DocumentComparator comparator = new DocumentComparator(malformed);
        DbConnections connections = ConnectionManager.getInstance().connect(connectionId);
        assertThrows(QueryParseException.class, () -> comparator.fetchDocument(1, malformed.getSourceConfig(), connections));
        // A query that parses but uses an unknown operator is refused by the server and surfaces
        // as MongoException.
        assertThrows(MongoException.class,
            () -> comparator.fetchDocument(1, new CollectionConfig(connectionId, "shop", "a", "{n: {$bogus: 1}}"), connections));
    }

    @Test
    void versionOneAndTwoMapsAndXmlAreRead() throws Exception {
        UUID source = UUID.randomUUID();
        // Version-1 values may be strings: batchSize "x" is not a number and falls back to the
        // default, "true" reads as true, and the absent tolerance reads as the default.
        Map fieldSpec = new HashMap(Map.of("VERSION", 1, "fieldName", "a", "matchType", "ANY_OCCURRENCE"));
        Map config = new HashMap(Map.of("VERSION", 1, "sourceCollectionConfig", Map.of("databaseName", "d", "collectionName", "s"),
            "targetCollectionConfig", Map.of("databaseName", "d", "collectionName", "t"), "matchOnId", false, "matchFields", List.of(fieldSpec),
            "compareMode", "SPECIFIC_FIELDS", "comparisonFields", List.of(fieldSpec), "batchSize", "x", "numbersEqual", "true"));
        // The task map holds the connection ids outside the comparison config, and the read config
        // takes its source connection from sourceConnectionId.
        Map map = new HashMap(Map.of("id", UUID.randomUUID().toString(), "type", "DCSTask", "name", "old", "comparisonConfig", config,
            "sourceConnectionId", source.toString(), "targetConnectionId", UUID.randomUUID().toString()));
        // fromMap is looked up among Task's declared methods, made accessible, and invoked
        // statically with a null receiver.
        java.lang.reflect.Method fromMap = Task.class.getDeclaredMethod("fromMap", Map.class);
        fromMap.setAccessible(true);
        ComparisonConfig read = ((DcsTask) fromMap.invoke(null, map)).getComparisonConfig();
        assertEquals(source, read.getSourceConfig().getConnectionId());
        assertEquals("a", read.getMatchFieldsText());
        // The match field shows as "a", while the same spec used as a comparison field shows its
        // match type as "(any)".
        assertEquals("a (any)", read.getComparisonFieldsText());
        assertEquals(ComparisonConfig.DEFAULT_BATCH_SIZE, read.getBatchSize());
        assertTrue(read.isNumbersEqual());
        assertEquals(ComparisonConfig.DEFAULT_FLOAT_TOLERANCE, read.getFloatComparisonTolerance());

        // the converters registered in XmlSupport write the fields by their aliases
        String xml = XmlSupport.getSerializer().toXML(read);
        assertTrue(xml.contains("<dQ>") && xml.contains("<ex>"), xml);
        // Round trip: reading the XML back gives a config with an equal map.
        assertEquals(read.toMap(), ((ComparisonConfig) XmlSupport.getSerializer().fromXML(xml)).toMap());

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
