package t3.utils.query.model;

import java.util.Optional;

import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.client.model.Collation;

/**
 * A find: filter, projection, sort, skip, limit and the options a find cursor takes. A skip or limit of zero means
 * unset.
 */
public class FindQuery extends Query {

	/**
	 * The filter starts as an empty document, which matches every document, so a query with no
	 * filter set finds all documents.
	 */
	private Document query = new Document();
	private Document projection;
	private Document sort;
	private int skip;
	private int limit;
	private boolean allowDiskUse;
	private Collation collation;
	private BsonValue hint;

	public FindQuery(String databaseName, String collectionName) {
		super(databaseName, collectionName);
	}

	public Document getQuery() {
		return query;
	}

	public void setQuery(Document query) {
		this.query = query;
	}

	/**
	 * An empty projection counts as none, just like null. Callers can test this instead of
	 * checking getProjection for null.
	 */
	public boolean hasProjection() {
		return projection != null && !projection.isEmpty();
	}

	public Document getProjection() {
		return projection;
	}

	public void setProjection(Document projection) {
		this.projection = projection;
	}

	/**
	 * An empty sort counts as none, just like null, so only a sort with at least one key is
	 * applied.
	 */
	public boolean hasSort() {
		return sort != null && !sort.isEmpty();
	}

	public Document getSort() {
		return sort;
	}

	public void setSort(Document sort) {
		this.sort = sort;
	}

	public int getSkip() {
		return skip;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean isAllowDiskUse() {
		return allowDiskUse;
	}

	public void setAllowDiskUse(boolean allowDiskUse) {
		this.allowDiskUse = allowDiskUse;
	}

	public Collation getCollation() {
		return collation;
	}

	public void setCollation(Collation collation) {
		this.collation = collation;
	}

	/**
	 * The index to use: a {@code BsonString} names it, a {@code BsonDocument} gives its key pattern.
	 */
	public Optional<BsonValue> getHint() {
		// Absent until a hint is set. setHint(null) makes it absent again.
		return Optional.ofNullable(hint);
	}

	public void setHint(BsonValue hint) {
		this.hint = hint;
	}
}
