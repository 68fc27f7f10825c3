package t3.utils;

/**
 * Reads the prompts of the MongoDB shell.
 */
public final class PromptUtils {

	private PromptUtils() {
	}

	/**
	 * A mongosh prompt shows the current database's name, or nothing before the shell is connected.
	 *
	 * @return what of the text cannot stand in a prompt: the characters a database name cannot hold, or the whole
	 *         text when it is longer than a database name; empty when the text can be a prompt
	 */
	public static String extractPrompt(String text) {
		// Texts over 64 characters return whole. Otherwise only space, / \ . " $ and NUL survive.
		return text.length() > 64 ? text : text.replaceAll("[^ /\\\\.\"$\\x00]", "");
	}
}
