package t3.utils.persistence;

/**
 * A persistence handler that saves its object under a fixed type name.
 */
public abstract class TypedPersistenceHandler implements PersistenceHandler {

	/**
	 * Protected: only subclasses, which supply the type name, are created.
	 */
	protected TypedPersistenceHandler() {
	}

	/**
	 * @return the type name under which the object is saved
	 */
	public abstract String getType();
}
