package t3.utils;

/**
 * The state of a check box that may stand for several items: all checked, none, or some (shown grey).
 */
public enum CheckState {
	/**
	 * MIDDLE has no boolean form; fromBoolean never returns it.
	 */
	TRUE, FALSE, MIDDLE;

	public static CheckState fromBoolean(boolean checked) {
		return checked ? TRUE : FALSE;
	}
}
