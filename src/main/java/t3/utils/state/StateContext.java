package t3.utils.state;

/**
 * The surroundings in which saved state is restored.
 */
public interface StateContext {
}
