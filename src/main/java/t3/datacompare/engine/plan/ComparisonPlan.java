package t3.datacompare.engine.plan;

import app.utils.document.ResultStatus;
import t3.comparison.CollectionConfig;

/**
 * One pair of a comparison: the id of the source document and of the target document (null for a side without
 * one), their collections and, once compared, the pair's status.
 */
public class ComparisonPlan {

    /**
     * Null when the source side has no document. targetId follows the same rule, so check either
     * for null before looking it up.
     */
    private final Object sourceId;
    private final Object targetId;
    private final CollectionConfig sourceCollectionConfig;
    private final CollectionConfig targetCollectionConfig;
    /**
     * The only mutable field. It stays null until setResultStatus is called after the pair is
     * compared.
     */
    private ResultStatus resultStatus;

    public ComparisonPlan(Object sourceId, Object targetId, CollectionConfig sourceCollectionConfig,
            CollectionConfig targetCollectionConfig) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.sourceCollectionConfig = sourceCollectionConfig;
        this.targetCollectionConfig = targetCollectionConfig;
    }

    public Object getSourceId() {
        return sourceId;
    }

    public Object getTargetId() {
        return targetId;
    }

    public CollectionConfig getSourceCollectionConfig() {
        return sourceCollectionConfig;
    }

    public CollectionConfig getTargetCollectionConfig() {
        return targetCollectionConfig;
    }

    /**
     * @return the status, or null before the pair is compared
     */
    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }
}
