package t3.utils.proxy;

/**
 * The kind of proxy a connection goes through.
 */
public enum ProxyType {
	/**
	 * No proxy: the connection goes straight to its servers.
	 */
	NONE,
	SOCKS
}
