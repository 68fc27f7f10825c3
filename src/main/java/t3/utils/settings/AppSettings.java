package t3.utils.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Properties;

import org.pmw.tinylog.Logger;

/**
 * Application-wide settings. Everything the program saves lives in one settings folder: the system property
 * {@code t3.home} when set, else a folder under the user's home. The settings themselves are read from
 * {@code settings.properties} there, and a system property {@code t3.<key>} overrides a key; a missing file or key
 * gives the default.
 */
public class AppSettings {

	/**
	 * Created eagerly. The properties file is read lazily, on the first getProperty that no system
	 * property answers.
	 */
	private static final AppSettings INSTANCE = new AppSettings();

	private Properties properties;

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the settings folder, created when missing
	 */
	public static File getSettingsFolder() {
		String home = System.getProperty("t3.home");
		// t3.home wins even when it names a folder that does not exist yet. The mkdirs below then
		// creates it.
		File folder = home != null ? new File(home) : new File(System.getProperty("user.home"), ".t3-data-manager");
		// Runs on every call. When the folder already exists, mkdirs does nothing.
		folder.mkdirs();
		return folder;
	}

	/**
	 * @return the zone dates are shown in (key {@code timeZone}), UTC by default
	 */
	public ZoneId getTimeZone() {
		try {
			// An unknown or malformed zone id falls back to UTC with a warning, so showing dates
			// never fails on this setting.
			return ZoneId.of(getProperty("timeZone", "UTC"));
		} catch (DateTimeException e) {
			Logger.warn("Unknown time zone setting: " + e.getMessage());
			return ZoneOffset.UTC;
		}
	}

	/**
	 * @return how legacy (subtype 3) UUIDs are shown (key {@code uuidRepresentation}), Java legacy by default
	 */
	public UuidRepresentation getUuidRepresentation() {
		try {
			// valueOf is case-sensitive. Any value that is not exactly a constant name gives Java
			// legacy, without a warning.
			return UuidRepresentation.valueOf(getProperty("uuidRepresentation", UuidRepresentation.JAVA_LEGACY.name()));
		} catch (IllegalArgumentException e) {
			return UuidRepresentation.JAVA_LEGACY;
		}
	}

	/**
	 * @return the value of a key: the system property {@code t3.<key>} when set, else the key of
	 *         {@code settings.properties}, read once from the settings folder
	 */
	public synchronized String getProperty(String key, String defaultValue) {
		// Checked on every call, so a system property overrides the file even after the file has
		// been read.
		if (System.getProperty("t3." + key) != null) {
			return System.getProperty("t3." + key);
		}
		// The file is read once per run, so later edits to it are not seen. If the file is missing
		// or cannot be read, the properties stay empty and every key gives its default.
		if (properties == null) {
			properties = new Properties();
			File file = new File(getSettingsFolder(), "settings.properties");
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					Logger.warn(e, "Unable to read " + file);
				}
			}
		}
		return properties.getProperty(key, defaultValue);
	}
}
