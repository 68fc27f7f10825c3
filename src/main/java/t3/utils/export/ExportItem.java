package t3.utils.export;

import java.util.UUID;

/**
 * An item of an export: a saved connection and a namespace in it, {@code database} or {@code database.collection}.
 * The fields keep the names of previously stored XML.
 */
public class ExportItem {

	/**
	 * axd holds the connection id and bRq the namespace, as the constructor assigns.
	 */
	protected UUID axd;
	protected String bRq;

	protected ExportItem(UUID connectionId, String namespace) {
		this.axd = connectionId;
		this.bRq = namespace;
	}
}
