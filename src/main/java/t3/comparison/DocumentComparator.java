/*
 * Fetches a source and a target document for one comparison plan and turns the pair into a
 * ComparisonOutcome of two ComparedDocuments linked as each other's counterpart. fetchDocuments()
 * reads both sides through fetchDocument(), which applies each collection's query plus the _id.
 * compareDocuments() then picks matched, source-only or target-only handling from the pair,
 * records the status on the plan and prepares both sides. Matched pairs are diffed with
 * DocumentDiffer under the shared config, and an unmatched side gets a placeholder document
 * carrying a message.
 */
package t3.comparison;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.datacompare.DocumentDiffer;
import t3.datacompare.engine.result.DocumentPair;
import t3.datacompare.engine.result.ComparisonOutcome;
import t3.datacompare.engine.plan.ComparisonPlan;
import t3.utils.connman.DbConnections;
import app.utils.document.ComparedDocument;
import app.utils.document.ResultStatus;
import t3.utils.text.QueryParseException;
import t3.utils.bson.DocumentParser;
import t3.utils.bson.IdFormatter;
import t3.utils.bson.query.convert.QueryConverter;

/**
 * Compares a document against its corresponding match, if any.
 */
public class DocumentComparator {

    private final IdFormatter idFormatter = new IdFormatter();

    private final ComparisonConfig config;

    public DocumentComparator(ComparisonConfig comparisonConfig) {
        this.config = comparisonConfig;
    }

    public DocumentPair fetchDocuments(ComparisonPlan comparisonPlan, DbConnections sourceConnections, DbConnections targetConnections)
            throws QueryParseException {
        // A document missing on either side comes back as null and is stored in the pair as null.
        Document sourceDoc = fetchDocument(comparisonPlan.getSourceId(), comparisonPlan.getSourceCollectionConfig(), sourceConnections);
        Document targetDoc = fetchDocument(comparisonPlan.getTargetId(), comparisonPlan.getTargetCollectionConfig(), targetConnections);
        return new DocumentPair(sourceDoc, targetDoc);
    }

    public ComparisonOutcome compareDocuments(DocumentPair documentPair, ComparisonPlan comparisonPlan, FieldSpecList comparisonFields) {
        ComparisonOutcome comparisonOutcome = null;

        // A pair that is none of matched, source-only or target-only leaves the outcome null and
        // the plan status unchanged, and null is returned.
        if (documentPair.isMatched()) {
            comparisonOutcome = compareMatched(comparisonPlan.getSourceId(), comparisonPlan.getTargetId(), documentPair, comparisonFields);

            // A matched pair counts as IDENTICAL only when the source side says so; a null source
            // or any other status makes it DIFFERING.
            if (comparisonOutcome.getSource() == null) {
                comparisonPlan.setResultStatus(ResultStatus.DIFFERING);
            } else if (comparisonOutcome.getSource().getResultStatus() == ResultStatus.IDENTICAL) {
                comparisonPlan.setResultStatus(ResultStatus.IDENTICAL);
            } else {
                comparisonPlan.setResultStatus(ResultStatus.DIFFERING);
            }
        } else if (documentPair.isSourceOnly()) {
            comparisonOutcome = describeUnmatched(comparisonPlan.getSourceId(), documentPair.getSourceDocument(), ResultStatus.SOURCE_ONLY_SOURCE_SIDE,
                    ResultStatus.SOURCE_ONLY_TARGET_SIDE, "No target document matched");
            comparisonPlan.setResultStatus(ResultStatus.SOURCE_ONLY);
        } else if (documentPair.isTargetOnly()) {
            comparisonOutcome = describeUnmatched(comparisonPlan.getTargetId(), documentPair.getTargetDocument(), ResultStatus.TARGET_ONLY_TARGET_SIDE,
                    ResultStatus.TARGET_ONLY_SOURCE_SIDE, "No source document matched");
            comparisonPlan.setResultStatus(ResultStatus.TARGET_ONLY);
        }

        // Both prepare calls run only after the statuses are set, and only for a non-null outcome.
        if (comparisonOutcome != null) {
            comparisonOutcome.prepareSource();
            comparisonOutcome.prepareTarget();
        }

        return comparisonOutcome;
    }

    private ComparisonOutcome compareMatched(Object sourceId, Object targetId, DocumentPair documentPair, FieldSpecList comparisonFields) {
        ComparedDocument sourceComparedDocument = describeSide(sourceId, documentPair.getSourceDocument());
        ComparedDocument targetComparedDocument = describeSide(targetId, documentPair.getTargetDocument());

        // The counterpart links are set both ways before the diff runs.
        sourceComparedDocument.setCounterpart(targetComparedDocument);
        targetComparedDocument.setCounterpart(sourceComparedDocument);

        // compares the given fields of both sides
        new DocumentDiffer(config).diff(sourceComparedDocument, targetComparedDocument, comparisonFields);
        return new ComparisonOutcome(sourceComparedDocument, targetComparedDocument);
    }

    /**
     * The collection's own query is combined with the _id filter, so a document that exists but
     * fails the query reads as absent. A parse or database error is thrown, so it is not taken for
     * a missing document.
     */
    public Document fetchDocument(Object id, CollectionConfig collectionConfig, DbConnections dbConnections)
            throws QueryParseException {
        Document filter;
        
        try {
            String filterString = new QueryConverter().convert(collectionConfig.getQuery(), false);
            filter = DocumentParser.parseDocument(filterString);
        } catch (QueryParseException e) {
            Logger.warn(e, "Unable to parse filter query '" + collectionConfig.getQuery());
            throw e;
        }
        
        // Overwrites any _id the collection query sets, so the lookup targets this id while the
        // query's other conditions still apply.
        filter.put("_id", id);

        Document doc;
        
        try {
            MongoDatabase db = dbConnections.getDatabase(collectionConfig.getDatabaseName());
            MongoCollection<Document> collection = db.getCollection(collectionConfig.getCollectionName());
            // first() gives null when nothing matches, so a missing document is not an error here.
            doc = collection.find(filter).first();
        } catch (Exception e) {
            Logger.warn(e, "Unable to read document from db:\n" + collectionConfig.getQuery());
            // The error is logged along with the collection's query and rethrown unchanged.
            throw e;
        }

        return doc;
    }

    private ComparedDocument describeSide(Object id, Document document) {
        ComparedDocument comparedDocument;

        if (document == null) {
            // A missing document becomes a placeholder whose text names the id; for example, id 42
            // gives "'42' not present".
            comparedDocument = new ComparedDocument("'" + id + "' not present", "_id");
        } else {
            comparedDocument = DocumentParser.toComparedDocument(document);
            comparedDocument.setIdText(idFormatter.format(id));
        }

        return comparedDocument;
    }

    private ComparisonOutcome describeUnmatched(Object id, Document document, ResultStatus status, ResultStatus counterpartResultStatus, String message) {
        ComparedDocument comparedDocument = describeSide(id, document);
        
        // The described side takes the given status, and the placeholder below takes the
        // counterpart status.
        comparedDocument.setResultStatus(status);

        ComparedDocument counterpartComparedDocument = new ComparedDocument(message, "_id");
        counterpartComparedDocument.setResultStatus(counterpartResultStatus);

        comparedDocument.setCounterpart(counterpartComparedDocument);
        counterpartComparedDocument.setCounterpart(comparedDocument);

        // The status decides the order: for SOURCE_ONLY_SOURCE_SIDE the described document is the
        // source and the placeholder the target, otherwise the reverse.
        if (ResultStatus.SOURCE_ONLY_SOURCE_SIDE.equals(status))
            return new ComparisonOutcome(comparedDocument, counterpartComparedDocument);
        else
            return new ComparisonOutcome(counterpartComparedDocument, comparedDocument);
    }
}
