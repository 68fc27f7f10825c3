package t3.utils.connman;

/**
 * The authentication mechanisms a connection may use.
 */
public enum AuthMechanism {
	SHA1,
	/**
	 * SHA256 is what ConnectionOptions reports when the URI names no mechanism.
	 */
	SHA256,
	LDAP,
	KERBEROS,
	X509,
	MONGODB_AWS,
	OIDC
}
