package t3.utils;

/**
 * Steers how the writers render fields and values.
 */
public enum EncodeOptions {
	/**
	 * One option is passed per encode or convert call.
	 */
	NONE, FIELD_WITH_FULL_PATHNAME, FIELD_VALUE_ONLY, CUT_OFF_BINARY_BLOBS, SORT_CLAUSE
}
