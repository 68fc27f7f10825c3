package t3.utils.prefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import t3.utils.settings.AppSettings;

/**
 * Hands out one {@link PropertyStore} per name, each saved as {@code <name>.properties} in the settings folder.
 */
public final class PropertyStoreManager {

	private static final PropertyStoreManager INSTANCE = new PropertyStoreManager();

	private final Map<String, PropertyStore> stores = new HashMap<>();

	public static PropertyStoreManager getInstance() {
		return INSTANCE;
	}

	public synchronized PropertyStore getStore(String name) {
		// One store per name, so all callers of a name share one object and its lock; e.g. "ui"
		// gives ui.properties.
		return stores.computeIfAbsent(name, n -> new PropertyStore(new File(AppSettings.getSettingsFolder(), n + ".properties")));
	}
}
