package t3.utils.connman;

/**
 * The read preference modes, with the names they have in a connection URI.
 */
public enum ReadPreferenceMode {
	PRIMARY("primary"),
	PRIMARY_PREFERRED("primaryPreferred"),
	SECONDARY("secondary"),
	SECONDARY_PREFERRED("secondaryPreferred"),
	NEAREST("nearest");

	private final String uriString;

	ReadPreferenceMode(String uriString) {
		this.uriString = uriString;
	}

	/**
	 * @return the mode as written in a connection URI, e.g. {@code secondaryPreferred}
	 */
	public String toUriString() {
		// These are the names the readPreference URI option takes; name() would give
		// SECONDARY_PREFERRED instead.
		return uriString;
	}
}
