package t3.utils.query.model;

import java.util.ArrayList;
import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.AggregationOptions;

/**
 * An aggregation: the pipeline stages, the driver's options and an optional hint.
 */
public class AggregateQuery extends Query {

	// An ArrayList, the list class the value writers are registered for.
	private final ArrayList<Document> pipeline;
	/**
	 * Starts with the driver's default options.
	 */
	private AggregationOptions options = AggregationOptions.builder().build();
	private BsonValue hint;

	public AggregateQuery(String databaseName, String collectionName, List<Document> pipeline) {
		super(databaseName, collectionName);
		// Copied, so later changes to the caller's list leave the query as it was; getPipeline
		// hands out this copy itself.
		this.pipeline = new ArrayList<>(pipeline);
	}

	public ArrayList<Document> getPipeline() {
		return pipeline;
	}

	/**
	 * Never null.
	 */
	public AggregationOptions getOptions() {
		return options;
	}

	public void setOptions(AggregationOptions options) {
		this.options = options;
	}

	/**
	 * The index to use, or null: a {@code BsonString} names it, a {@code BsonDocument} gives its key pattern.
	 */
	public BsonValue getHint() {
		return hint;
	}

	/**
	 * null means no hint.
	 */
	public void setHint(BsonValue hint) {
		this.hint = hint;
	}
}
