package t3.utils;

/**
 * One key/value option of a connection URI or of a command line.
 */
public class UriOption {

	/**
	 * Both are set once and never changed.
	 */
	private final String key;
	private final String value;

	public UriOption(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
