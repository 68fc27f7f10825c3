package t3.utils.persistence;

/**
 * What a {@link Persistable} hands over to be saved: a typed handler or a {@link t3.utils.state.StateData}.
 */
public interface PersistenceHandler {
}
