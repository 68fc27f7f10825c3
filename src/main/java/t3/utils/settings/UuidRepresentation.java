package t3.utils.settings;

/**
 * The byte order assumed for legacy (subtype 3) UUIDs, named by the shell function that shows them.
 */
public enum UuidRepresentation {
	/**
	 * The constant names are the values the uuidRepresentation setting accepts, spelled exactly
	 * this way.
	 */
	JAVA_LEGACY("JUUID"), CSHARP_LEGACY("CSUUID"), PYTHON_LEGACY("PYUUID"), UNSPECIFIED("LUUID");

	private final String shortType;

	UuidRepresentation(String shortType) {
		this.shortType = shortType;
	}

	/**
	 * @return the shell function name, e.g. JUUID
	 */
	public String toShortTypeString() {
		return shortType;
	}
}
