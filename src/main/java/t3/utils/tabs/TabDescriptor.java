package t3.utils.tabs;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a tab so that it can be opened, saved when the program closes and opened again from its saved form.
 * A type is rebuilt through its {@code (Map)} constructor, registered with
 * {@link TabContainer#registerType(String, java.util.function.Function)}.
 */
public abstract class TabDescriptor {

	private final Map properties;

	protected TabDescriptor() {
		this(new HashMap());
	}

	/**
	 * @param properties the saved properties of the tab
	 */
	protected TabDescriptor(Map properties) {
		// A null map starts empty. A given map is kept as it is, not copied.
		this.properties = properties == null ? new HashMap() : properties;
	}

	public abstract int getVersion();

	/**
	 * @return the type name under which the tab is saved
	 */
	public abstract String getType();

	/**
	 * @return the new content of the tab, created inside the given container
	 */
	public abstract TabContent createContent(TabContainer parent);

	/**
	 * @return whether the descriptor asks for this open tab: by default when their saved forms are equal
	 */
	public boolean isSameTab(TabDescriptor other) {
		// Compares type, version and every property. If any property differs, open creates a
		// second tab for what may look like the same thing.
		return toMap().equals(other.toMap());
	}

	/**
	 * @return the saved form of this tab
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("type", getType());
		map.put("version", getVersion());
		// This is the live properties map, not a copy.
		map.put("properties", properties);
		return map;
	}
}
