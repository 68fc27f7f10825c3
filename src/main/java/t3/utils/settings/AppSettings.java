package t3.utils.settings;

import java.io.File;

/**
 * Application-wide settings. Everything the program saves lives in one settings folder: the system property
 * {@code t3.home} when set, else a folder under the user's home.
 */
public class AppSettings {

	private static final AppSettings INSTANCE = new AppSettings();

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the settings folder, created when missing
	 */
	public static File getSettingsFolder() {
		String home = System.getProperty("t3.home");
		File folder = home != null ? new File(home) : new File(System.getProperty("user.home"), ".t3-data-manager");
		folder.mkdirs();
		return folder;
	}
}
