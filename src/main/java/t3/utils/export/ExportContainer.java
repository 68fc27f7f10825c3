/*
 * Holds the path of the folder a unit writes into and converts it to and from a plain map whose
 * "type" entry is always "folder". Equality and hash code follow the path alone.
 */
package t3.utils.export;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The folder into which a unit writes its files.
 */
public class ExportContainer {

	private static final String TYPE = "folder";

	private final String path;

	public ExportContainer(String path) {
		this.path = path;
	}

	public String getType() {
		return TYPE;
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("type", TYPE);
		map.put("path", path);
		return map;
	}

	/**
	 * Reads only the "path" entry, so a map made by toMap gives back an equal container; a map
	 * without "path" gives a null path.
	 */
	public static ExportContainer fromMap(Map map) {
		return new ExportContainer((String) map.get("path"));
	}

	/**
	 * @return the folder's path
	 */
	@Override
	public String toString() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExportContainer && Objects.equals(path, ((ExportContainer) o).path);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(path);
	}
}
