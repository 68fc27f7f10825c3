package t3.utils.ssh;

/**
 * Stand-in: a dynamic (SOCKS) forward of an SSH tunnel. This build opens no tunnel, so nothing implements it.
 */
public interface SshForward {

	/**
	 * @return the local port of the SOCKS proxy
	 */
	int getLocalPort();
}
