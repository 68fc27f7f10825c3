package t3.utils.export.importwizard;

public class ErrorMessages {
	
	/**
	 * Tells the user that the connection that was used to configure an import
	 * is no longer saved in the connection manager.
	 * 
	 * @param importSourceType A {@link String} containing the source type of the
	 *                         import
	 * 
	 * @return A {@link String} containing an error message.
	 */
	public static String connectionNotSavedMessage(String importSourceType) {
		return "The " + importSourceType + " connection that was used when configuring this import "
				+ "is no longer saved in the connection manager.\n"
				+ "The functionality will be limited until you provide a working " + importSourceType + " connection.";
	}
	
	/**
	 * This message is for a connection that is still saved but cannot be reopened.
	 */
	public static String connectionReopenFailedMessage(String importSourceType) {
		return "The " + importSourceType + " connection that was used when configuring this import cannot be reopened. "
				+ "This could be because the server is down or otherwise unreachable, "
				+ "or the connection details are no longer valid.\n"
				+ "The functionality will be limited until you provide a working " + importSourceType + " connection.";
	}
	
	/**
	 * This message is shorter than connectionNotSavedMessage and is meant for lookups.
	 */
	public static String connectionNotFoundMessage(String importSourceType) {
		return "Failed to find " + importSourceType + " connection";
	}
	
	/**
	 * Tells the user that the connection open operation failed.
	 * 
	 * @param importSourceType A {@link String} containing the source type of the
	 *                         import
	 * @return A {@link String} containing an error message.
	 */
	public static String connectionOpenFailedMessage(String importSourceType) {
		return "Failed to open " + importSourceType + " connection";
	}
	
}
