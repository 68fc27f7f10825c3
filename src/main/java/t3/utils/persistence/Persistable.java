package t3.utils.persistence;

/**
 * An object that names the handler through which it is saved.
 */
public interface Persistable {

	/**
	 * @return the handler that saves this object, or null when it saves nothing of its own
	 */
	PersistenceHandler getPersistenceHandler();
}
