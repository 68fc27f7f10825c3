package t3.utils.state;

/**
 * A component whose state is kept by the {@link StateDescriptor} that created it.
 */
public interface StatefulComponent {
}
