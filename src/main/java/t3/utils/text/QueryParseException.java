package t3.utils.text;

/**
 * Query or document text that cannot be parsed.
 */
public class QueryParseException extends Exception {

	/**
	 * A fixed serial version for the serialized form of the exception.
	 */
	private static final long serialVersionUID = 1L;

	public QueryParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
