package t3.utils.state;

import java.util.HashMap;
import java.util.Map;

import t3.utils.persistence.PersistenceHandler;

/**
 * The saved state of a component: named values.
 */
public class StateData implements PersistenceHandler {

	/**
	 * A later put with the same key replaces the value. A key never put gives null.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
