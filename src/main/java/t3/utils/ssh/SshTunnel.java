package t3.utils.ssh;

import t3.utils.connman.ConnectionOptions;

/**
 * Stand-in: an SSH tunnel to a connection's servers. Connections are saved as URIs, which never ask for a tunnel
 * ({@link ConnectionOptions#usesSshTunnel()} is false), so this build opens none.
 */
public interface SshTunnel {

	/**
	 * @throws SshException always: this build has no SSH client
	 */
	static SshTunnel open(ConnectionOptions options) throws SshException {
		// Fails before any connection attempt, so a caller of open must still handle SshException.
		throw new SshException("SSH tunnels are not supported by this build.");
	}

	SshForward forward(Object lock);

	void close(Object lock);
}
