package t3.utils.export;

/**
 * How imported documents are written to the target collection.
 */
public enum ImportMode {
	/**
	 * Each imported document is inserted and given a new id.
	 */
	ALWAYS_INSERT_WITH_NEW_ID
}
