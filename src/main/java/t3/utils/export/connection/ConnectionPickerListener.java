package t3.utils.export.connection;

/**
 * Told by a {@link ConnectionPickerPanel} when the user asks to pick a connection, or to go on without one.
 */
public interface ConnectionPickerListener {

	void onPickConnection();

	/**
	 * Called when the user goes on without choosing a connection.
	 */
	void onSkip();
}
