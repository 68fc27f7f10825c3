package t3.utils.export.source;

import java.util.Map;

/**
 * Builds sources from their saved maps.
 */
public final class SourceFactory {

	private SourceFactory() {
	}

	/**
	 * @param type the saved type; {@link SourceType#MONGODB} is the only one
	 */
	public static ExportSource create(SourceType type, Map map) {
		// The type is not read; every map becomes an ExportSource.
		return new ExportSource(map);
	}
}
