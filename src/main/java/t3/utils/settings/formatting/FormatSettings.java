package t3.utils.settings.formatting;

import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;

/**
 * Settings for formatted text, read from the settings file of {@link AppSettings}.
 */
public class FormatSettings {

	private static final FormatSettings INSTANCE = new FormatSettings();

	public static FormatSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the number of spaces per indent level (key {@code indentSize}), 4 by default
	 */
	public int getIndentSize() {
		String size = AppSettings.getInstance().getProperty("indentSize", "4");
		try {
			// Spaces around the value are ignored. A non-number gives 4, but a negative number is
			// returned as it is.
			return Integer.parseInt(size.trim());
		} catch (NumberFormatException e) {
			Logger.warn("Invalid indent size setting: " + size);
			return 4;
		}
	}
}
