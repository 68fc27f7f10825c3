/*
 * Holds the state and outcome of one comparison run: the config, the id collections, the counts,
 * the start and end times and the compared documents. The id setters copy their input into
 * unmodifiable collections, while the results and documents are kept as the same objects passed
 * in. Counts start at zero, complete starts false and documents starts as an empty LinkedList; the
 * id collections, results and times stay null until set.
 */
package t3.comparison;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the results of a full comparison.
 */
public class ComparisonResult {

    private final ComparisonConfig config;
    private List sourceIds;
    private Set targetIds;
    private Set differingIds;
    private Collection results;
    private long totalCount;
    private long skippedCount;

    private Instant startTime;
    private Instant endTime;
    private long processedCount = 0;
    private long matchedCount = 0;
    private long differingCount = 0;
    private boolean complete;
    private List documents = new LinkedList();

    public ComparisonResult(ComparisonConfig comparisonConfig) {
        this.config = comparisonConfig;
    }

    public void setSourceIds(List sourceIds) {
        // Copies before wrapping, so later changes to the caller's list do not show here. Order
        // and duplicates are kept, and a null argument throws NullPointerException.
        this.sourceIds = Collections.unmodifiableList(new ArrayList(sourceIds));
    }

    public void setTargetIds(Set targetIds) {
        // LinkedHashSet keeps the caller's iteration order, and the copy keeps later changes to
        // the argument out.
        this.targetIds = Collections.unmodifiableSet(new LinkedHashSet(targetIds));
    }

    public void setResults(Collection results) {
        // Stored without copying, so the caller can still change the collection afterwards.
        this.results = results;
    }

    public Collection getResults() {
        return results;
    }

    public void setDifferingIds(Set differingIds) {
        // Copied and wrapped like the target ids, so the stored set cannot be changed through the
        // getter.
        this.differingIds = Collections.unmodifiableSet(new LinkedHashSet(differingIds));
    }

    public ComparisonConfig getConfig() {
        return config;
    }

    public List getSourceIds() {
        return sourceIds;
    }

    public Set getTargetIds() {
        return targetIds;
    }

    public Set getDifferingIds() {
        return differingIds;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getSkippedCount() {
        return skippedCount;
    }

    public void setSkippedCount(long skippedCount) {
        this.skippedCount = skippedCount;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public void setStartTime(Instant startTime) {
        this.startTime = startTime;
    }

    public Instant getEndTime() {
        return endTime;
    }

    public void setEndTime(Instant endTime) {
        this.endTime = endTime;
    }

    public long getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(long processedCount) {
        this.processedCount = processedCount;
    }

    public long getMatchedCount() {
        return matchedCount;
    }

    public void setMatchedCount(long matchedCount) {
        this.matchedCount = matchedCount;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getDifferingCount() {
        return differingCount;
    }

    public void setDifferingCount(long differingCount) {
        this.differingCount = differingCount;
    }

    public List getDocuments() {
        return documents;
    }

    public void setDocuments(List documents) {
        // Replaces the list by reference; passing null makes getDocuments() return null.
        this.documents = documents;
    }
}
