/*
 * Compares the documents of the two collections named by a ComparisonConfig and reports the
 * outcome. call() does nothing unless both sides have a saved connection; otherwise it runs
 * compare(), posts the result dialog to the display thread and returns a one-line summary.
 * compare() reads only the target's ids and match values, keeps them queued per key, then streams
 * the source, pairing each document with the first unused target id of its key. After each plan is
 * fetched and compared, plans and outcomes are stored in the same order, so index i of one belongs
 * to index i of the other.
 */
package t3.datacompare;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.client.FindIterable;
import com.mongodb.client.model.Projections;

import app.utils.document.ResultStatus;
import t3.comparison.CollectionConfig;
import t3.comparison.CompareMode;
import t3.comparison.ComparisonConfig;
import t3.comparison.ComparisonResult;
import t3.comparison.DocumentComparator;
import t3.comparison.FieldSpec;
import t3.comparison.FieldSpecList;
import t3.dataman.ui.AppWindow;
import t3.datacompare.engine.plan.ComparisonPlan;
import t3.datacompare.engine.result.ComparisonOutcome;
import t3.utils.bson.DocumentParser;
import t3.utils.bson.query.convert.QueryConverter;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.text.QueryParseException;

/**
 * The job of a Data Compare & Sync task. It reads the ids and match-field values of the target's documents, then
 * those of the source's, in batches of the batch size; pairs them by the match fields into comparison plans (a
 * document without a partner makes a one-sided plan); compares each pair with {@link DocumentComparator}; and shows
 * the result in the main window.
 */
public class ComparisonJob implements Callable<String> {

    private final ComparisonConfig config;

    public ComparisonJob(ComparisonConfig config) {
        this.config = config;
    }

    @Override
    public String call() throws QueryParseException {
        // A null id means no saved connection is chosen for that side, so nothing is opened,
        // compared or shown.
        if (config.getSourceConfig().getConnectionId() == null || config.getTargetConfig().getConnectionId() == null)
            return "nothing to do";
        ComparisonResult result = compare();
        Shell shell = AppWindow.getShell();
        // SWT widgets must be created on the display thread, so the dialog is queued there; it is
        // skipped when the main window is gone.
        if (shell != null && !shell.isDisposed())
            shell.getDisplay().asyncExec(() -> new ComparisonResultDialog(shell, result).open());
        return describe(result);
    }

    /**
     * @throws QueryParseException when the filter query of a side cannot be read
     */
    public ComparisonResult compare() throws QueryParseException {
        ComparisonResult result = new ComparisonResult(config);
        result.setStartTime(Instant.now());
        DbConnections source = ConnectionManager.getInstance().connect(config.getSourceConfig().getConnectionId());
        DbConnections target = ConnectionManager.getInstance().connect(config.getTargetConfig().getConnectionId());
        FieldSpecList matchFields = config.getEffectiveMatchFields();

        // Keys are lists of match values, and lists compare element by element, so documents with
        // equal values share one queue. Each queue keeps target ids in read order so duplicates
        // pair one for one: with targets t1 and t2 and sources s1, s2 and s3 all keyed [5], s1
        // gets t1, s2 gets t2, and s3 gets no partner.
        Map<List<Object>, Deque<Object>> targetIdsByKey = new LinkedHashMap<>();
        // Keeps read order and holds each id once.
        Set<Object> targetIds = new LinkedHashSet<>();
        for (Document document : find(target, config.getTargetConfig(), matchFields)) {
            targetIdsByKey.computeIfAbsent(key(document, matchFields), k -> new ArrayDeque<>()).add(document.get("_id"));
            targetIds.add(document.get("_id"));
        }
        List<Object> sourceIds = new ArrayList<>();
        List<ComparisonPlan> plans = new ArrayList<>();
        for (Document document : find(source, config.getSourceConfig(), matchFields)) {
            sourceIds.add(document.get("_id"));
            // poll() removes the head and returns null once the queue is empty, so an unmatched
            // source document gets a null target id.
            Deque<Object> partners = targetIdsByKey.get(key(document, matchFields));
            plans.add(new ComparisonPlan(document.get("_id"), partners == null ? null : partners.poll(),
                    config.getSourceConfig(), config.getTargetConfig()));
        }
        // Ids still queued had no source partner; they become target-side plans after all source
        // plans, in the order their keys first appeared.
        for (Deque<Object> unmatched : targetIdsByKey.values()) {
            for (Object id : unmatched)
                plans.add(new ComparisonPlan(null, id, config.getSourceConfig(), config.getTargetConfig()));
        }

        DocumentComparator comparator = new DocumentComparator(config);
        // Only SPECIFIC_FIELDS passes the comparison fields; every other mode, ALL_FIELDS
        // included, passes the ignored fields.
        FieldSpecList fields = config.getCompareMode() == CompareMode.SPECIFIC_FIELDS ? config.getComparisonFields()
                : config.getIgnoredFields();
        List<ComparisonOutcome> outcomes = new ArrayList<>();
        Set<Object> differingIds = new LinkedHashSet<>();
        for (ComparisonPlan plan : plans) {
            ComparisonOutcome outcome = comparator.compareDocuments(comparator.fetchDocuments(plan, source, target), plan, fields);
            outcomes.add(outcome);
            // A null outcome counts as skipped, but it is still added to outcomes so their indices
            // stay aligned with plans for the dialog's rows.
            if (outcome == null) {
                result.setSkippedCount(result.getSkippedCount() + 1);
                continue;
            }
            result.setProcessedCount(result.getProcessedCount() + 1);
            // Matched counts pairs found on both sides; differing is a subset, and describe()
            // derives identical as the difference of the two.
            if (plan.getResultStatus() == ResultStatus.IDENTICAL || plan.getResultStatus() == ResultStatus.DIFFERING)
                result.setMatchedCount(result.getMatchedCount() + 1);
            if (plan.getResultStatus() == ResultStatus.DIFFERING) {
                result.setDifferingCount(result.getDifferingCount() + 1);
                // Only the source id is kept for a differing pair.
                differingIds.add(plan.getSourceId());
            }
        }
        result.setSourceIds(sourceIds);
        result.setTargetIds(targetIds);
        result.setDifferingIds(differingIds);
        result.setResults(plans);
        result.setDocuments(outcomes);
        // Counts every plan, skipped ones included.
        result.setTotalCount(plans.size());
        result.setEndTime(Instant.now());
        result.setComplete(true);
        return result;
    }

    /**
     * Reads the ids and match fields of the side's documents that its filter query picks.
     */
    private FindIterable<Document> find(DbConnections connection, CollectionConfig side, FieldSpecList matchFields)
            throws QueryParseException {
        Document filter;
        try {
            // The query is in the shell's syntax and is converted before being parsed into a
            // filter document; a failure is rethrown naming the query and the side as
            // database.collection.
            filter = DocumentParser.parseDocument(new QueryConverter().convert(side.getQuery(), false));
        } catch (QueryParseException e) {
            throw new QueryParseException("Unable to parse the filter query '" + side.getQuery() + "' of " + side, e);
        }
        // Only match fields are projected; MongoDB returns _id unless it is excluded, which the id
        // reads in compare() rely on.
        List<String> names = new ArrayList<>();
        for (FieldSpec fieldSpec : matchFields)
            names.add(fieldSpec.fieldName);
        // The query runs lazily when iterated, fetching up to the batch size per round trip.
        return connection.getDatabase(side.getDatabaseName()).getCollection(side.getCollectionName()).find(filter)
                .projection(Projections.include(names)).batchSize(config.getBatchSize());
    }

    /**
     * @return the values of the match fields, each read at its dotted path
     */
    private static List<Object> key(Document document, FieldSpecList matchFields) {
        // Each dotted segment steps into a nested Map; a missing step or a non-Map value, such as
        // an array, gives null. For "a.b", {a:{b:3}} yields 3 and {a:5} yields null, so documents
        // lacking a match field share a null key and pair with each other.
        List<Object> key = new ArrayList<>();
        for (FieldSpec fieldSpec : matchFields) {
            Object value = document;
            for (String name : fieldSpec.fieldName.split("\\."))
                value = value instanceof Map ? ((Map) value).get(name) : null;
            key.add(value);
        }
        return key;
    }

    /**
     * @return the counts of a result, such as "5 pairs: 1 identical, 1 differing, 1 source only, 1 target only"
     */
    public static String describe(ComparisonResult result) {
        // One-sided counts come from the plan statuses, since the result holds no field for them.
        long sourceOnly = 0;
        long targetOnly = 0;
        for (ComparisonPlan plan : (List<ComparisonPlan>) result.getResults()) {
            sourceOnly += plan.getResultStatus() == ResultStatus.SOURCE_ONLY ? 1 : 0;
            targetOnly += plan.getResultStatus() == ResultStatus.TARGET_ONLY ? 1 : 0;
        }
        // With 5 plans, 2 matched and 1 differing, this gives "5 pairs: 1 identical, 1 differing,
        // …"; the "not read" part appears only when some plans were skipped.
        return result.getTotalCount() + " pairs: " + (result.getMatchedCount() - result.getDifferingCount()) + " identical, "
                + result.getDifferingCount() + " differing, " + sourceOnly + " source only, " + targetOnly + " target only"
                + (result.getSkippedCount() > 0 ? ", " + result.getSkippedCount() + " not read" : "");
    }
}
