package t3.utils.ssh;

/**
 * An SSH tunnel could not be opened.
 */
public class SshException extends Exception {

	/**
	 * Carries only a message, with no cause to chain.
	 */
	public SshException(String message) {
		super(message);
	}
}
