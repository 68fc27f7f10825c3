/*
 * Pairs a database and collection, held by CollectionRef, with a pipeline list and an options
 * Document. The constructor is package-private, so only this package creates instances.
 */
package t3.utils.mongoshell;

import java.util.List;

import org.bson.Document;

public class ShellQueryInfo extends CollectionRef {
    private final List pipeline;
    private final Document options;
    ShellQueryInfo(final String database, final String collection, final List pipeline, final Document options) {
        super(database, collection);
        this.pipeline = pipeline;
        this.options = options;
    }

    public List getPipeline() {
        return pipeline;
    }

    public Document getOptions() {
        return options;
    }

    @Override
    public String toString() {
        // The pipeline and the options are rendered through their own toString.
        return "ShellQueryInfo{" +
                "database='" + getDatabase() + '\'' +
                ", collection='" + getCollection() + '\'' +
                ", pipeline=" + pipeline +
                ", options=" + options +
                '}';
    }
}
