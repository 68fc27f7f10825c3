package t3.utils.export.unit;

import java.util.Map;

/**
 * One unit of work of an {@link t3.utils.export.TransferJob}, such as one collection to move.
 */
public abstract class ExportUnit {

	/**
	 * @return the connection this unit works on
	 */
	public abstract ConnectionRef getConnection();

	/**
	 * @return the saved form of this unit, with its type under "type"
	 */
	public abstract Map toMap();

	/**
	 * BsonImportUnit copies through toMap, so only what is saved carries over.
	 */
	public abstract ExportUnit copy();

	/**
	 * Does the unit's work.
	 *
	 * @return what was written
	 */
	public abstract String run() throws Exception;
}
