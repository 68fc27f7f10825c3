package t3.datacompare.engine.result;

import org.bson.Document;

/**
 * The two documents read for one pair of a comparison; a side without a document holds null.
 */
public class DocumentPair {

    private final Document sourceDocument;
    private final Document targetDocument;

    public DocumentPair(Document sourceDocument, Document targetDocument) {
        this.sourceDocument = sourceDocument;
        this.targetDocument = targetDocument;
    }

    public Document getSourceDocument() {
        return sourceDocument;
    }

    public Document getTargetDocument() {
        return targetDocument;
    }

    /**
     * The three checks exclude each other. A pair with both sides null passes none of them.
     */
    public boolean isMatched() {
        return sourceDocument != null && targetDocument != null;
    }

    public boolean isSourceOnly() {
        return sourceDocument != null && targetDocument == null;
    }

    public boolean isTargetOnly() {
        return sourceDocument == null && targetDocument != null;
    }
}
