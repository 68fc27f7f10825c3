package t3.utils.collections;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for the maps that saved settings are read from.
 */
public final class MapUtils {

	private MapUtils() {
	}

	/**
	 * @return the keys that the map does not hold, in the order of the given set
	 */
	public static Set<String> missingKeys(Set<String> keys, Map map) {
		// LinkedHashSet keeps the given set's order. A null map throws here.
		Set<String> missing = new LinkedHashSet<>();
		for (String key : keys) {
			if (!map.containsKey(key)) {
				missing.add(key);
			}
		}
		return missing;
	}
}
