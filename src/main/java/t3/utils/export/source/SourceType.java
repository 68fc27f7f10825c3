package t3.utils.export.source;

/**
 * The kinds of sources a unit reads from, by the names they are saved under.
 */
public enum SourceType {
	/** A database, or one of its collections, of a saved MongoDB connection. */
	MONGODB("MongoDB");

	private final String sourceTypeName;

	SourceType(String sourceTypeName) {
		// This is the shown name; saved maps keep name(), "MONGODB".
		this.sourceTypeName = sourceTypeName;
	}

	/**
	 * @return the name shown for sources of this kind
	 */
	public String getSourceTypeName() {
		return sourceTypeName;
	}
}
