package t3.utils.export.unit;

import java.util.UUID;

/**
 * The saved connection that a unit reads from or writes to.
 */
public interface ConnectionRef {

	/**
	 * @return the id of the saved connection, or null when none is set
	 */
	UUID getId();
}
