package t3.common.sync.lock.port;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Locks on local ports that more than one shell of the program may listen on.
 */
public final class PortLocks {

	/**
	 * Held while a shell authenticates with OIDC, whose browser redirect listens on port 27097.
	 */
	public static final Lock authPortLock = new ReentrantLock();

	/**
	 * No instances. A ReentrantLock only excludes threads of this JVM, not other processes.
	 */
	private PortLocks() {
	}
}
