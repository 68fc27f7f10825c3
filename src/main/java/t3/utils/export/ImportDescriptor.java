package t3.utils.export;

import java.nio.file.Path;

/**
 * What an import takes from a source: a database, or one collection of it, read from a path.
 */
public class ImportDescriptor {

	private final String database;
	/**
	 * Null when the whole database is imported rather than one collection.
	 */
	private final String collection;
	private final Path source;

	/**
	 * @param collection the collection, or null for the whole database
	 */
	public ImportDescriptor(String database, String collection, Path source) {
		this.database = database;
		this.collection = collection;
		this.source = source;
	}
}
