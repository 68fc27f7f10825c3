/*
 * Keeps one properties file in memory: it is read once on creation and rewritten whole on every
 * set. Both accessors are synchronized on the store.
 */
package t3.utils.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.pmw.tinylog.Logger;

/**
 * Named properties saved in one properties file; every change is written at once.
 */
public class PropertyStore {

	private final File file;
	private final Properties properties = new Properties();

	PropertyStore(File file) {
		this.file = file;
		// A missing file starts the store empty, and an unreadable one is only logged.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				Logger.error(e, "Cannot read " + file);
			}
		}
	}

	public synchronized String getProperty(String key) {
		return properties.getProperty(key);
	}

	public synchronized void setProperty(String key, String value) {
		properties.setProperty(key, value);
		// If the write fails, the new value stays in memory but is not saved to the file.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			Logger.error(e, "Cannot write " + file);
		}
	}
}
