package t3.utils.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a component so that it can be created, saved and created again from its saved form: a type, a version
 * and named properties. A type is rebuilt through its {@code (Map)} constructor from the saved properties.
 */
public abstract class StateDescriptor {

	private final Map properties;

	protected StateDescriptor() {
		this(new HashMap());
	}

	/**
	 * @param properties the saved properties, kept and changed in place
	 */
	protected StateDescriptor(Map properties) {
		this.properties = properties == null ? new HashMap() : properties;
	}

	public abstract int getVersion();

	/**
	 * @return the type name under which the state is saved
	 */
	public abstract String getType();

	/**
	 * @return a new component bound to this descriptor
	 */
	public abstract StatefulComponent create(StateContext context);

	public Object get(String key) {
		return properties.get(key);
	}

	public void put(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * @return the saved form: the type, the version and the properties
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("type", getType());
		map.put("version", getVersion());
		map.put("properties", properties);
		return map;
	}
}
