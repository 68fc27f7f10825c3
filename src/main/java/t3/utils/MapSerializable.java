package t3.utils;

import java.util.Map;

/**
 * Something that stores itself in a map.
 */
public interface MapSerializable {
	/**
	 * A raw map: keys and values are untyped here.
	 */
	Map toMap();
}
