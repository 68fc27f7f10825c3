package t3.utils.connman;

/**
 * Told about the steps of connecting a shell to a server.
 */
public interface ShellStatusListener {

	/**
	 * @param message the step that starts
	 */
	void onStatus(String message);

	/**
	 * @param message the step that ended
	 * @param success whether it succeeded
	 * @param cancelled whether the user cancelled it
	 */
	void onResult(String message, boolean success, boolean cancelled);
}
