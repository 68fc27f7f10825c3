package t3.utils.connman;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.mongodb.AuthenticationMechanism;
import com.mongodb.ConnectionString;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.TagSet;
import com.mongodb.TaggableReadPreference;
import com.mongodb.WriteConcern;
import com.mongodb.connection.ClusterConnectionMode;
import com.mongodb.connection.ClusterSettings;

import t3.utils.proxy.ProxyType;

/**
 * The options of a connection, read from its {@code mongodb://} URI: authentication, proxy, topology, TLS and
 * the read and write concerns.
 */
public class ConnectionOptions {

	/**
	 * Where the certificate authority of a TLS connection comes from.
	 */
	public enum CaSource {
		/** No certificate authority: certificates are not checked. */
		NONE,
		/**
		 * Certificates are checked against the file named by the URI's tlsCAFile option.
		 */
		FROM_FILE,
		/**
		 * Certificates are checked against the runtime's trust store, which extractOsCertificate
		 * can write out as a PEM file.
		 */
		FROM_OS
	}

	/**
	 * A password, handed out as text or as characters.
	 */
	public static class Secret {

		/**
		 * Null when there is no credential or no password.
		 */
		private final char[] chars;

		Secret(char[] chars) {
			this.chars = chars;
		}

		public String asString() {
			// A missing password reads as an empty string.
			return chars == null ? "" : new String(chars);
		}

		public void withChars(Consumer<char[]> consumer) {
			// The consumer receives the held array itself, which may be null.
			consumer.accept(chars);
		}
	}

	private final ConnectionString connectionString;
	/**
	 * Null when the URI carries no credentials.
	 */
	private final MongoCredential credential;
	/** The URI's query options, keys in lower case, for those the driver does not keep. */
	private final Map<String, String> uriOptions = new HashMap<>();

	/**
	 * @param uri the connection's URI
	 * @throws IllegalArgumentException when the URI is malformed
	 */
	public ConnectionOptions(String uri) {
		// The URI is parsed first, so a malformed URI throws before any option is read.
		connectionString = new ConnectionString(uri);
		credential = connectionString.getCredential();
		int query = uri.indexOf('?');
		if (query >= 0) {
			// Pairs are split on & or ;, keys are lower-cased and values are URL-decoded. A pair
			// with no = or with an empty key is skipped. For ?tlsCAFile=%2Fetc%2Fca.pem the map
			// gets tlscafile mapped to /etc/ca.pem.
			for (String pair : uri.substring(query + 1).split("[&;]")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					uriOptions.put(pair.substring(0, eq).toLowerCase(),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	public AuthMechanism getAuthMechanism() {
		AuthenticationMechanism mechanism = credential == null ? null : credential.getAuthenticationMechanism();
		// Without a credential or an explicit mechanism, SHA256 is reported. Any mechanism not
		// listed below, SCRAM-SHA-256 included, also maps to SHA256.
		if (mechanism == null) {
			return AuthMechanism.SHA256;
		}
		switch (mechanism) {
			case SCRAM_SHA_1:
				return AuthMechanism.SHA1;
			case PLAIN:
				return AuthMechanism.LDAP;
			case GSSAPI:
				return AuthMechanism.KERBEROS;
			case MONGODB_X509:
				return AuthMechanism.X509;
			case MONGODB_AWS:
				return AuthMechanism.MONGODB_AWS;
			default:
				return AuthMechanism.SHA256;
		}
	}

	public boolean requiresAuth() {
		return credential != null;
	}

	public String getUsername() {
		return credential == null || credential.getUserName() == null ? "" : credential.getUserName();
	}

	public Secret getPassword() {
		return new Secret(credential == null ? null : credential.getPassword());
	}

	/**
	 * @return whether the mechanism cannot work without a password
	 */
	public boolean isPasswordRequired() {
		// Goes through getAuthMechanism, so a URI without credentials still reports true, because
		// it maps to SHA256.
		switch (getAuthMechanism()) {
			case SHA1:
			case SHA256:
			case LDAP:
				return true;
			default:
				return false;
		}
	}

	public String getAuthDatabase() {
		return credential == null ? null : credential.getSource();
	}

	public String getServiceName() {
		// Falls back to mongodb when there is no credential or no SERVICE_NAME property.
		return credential == null ? "mongodb" : credential.getMechanismProperty(MongoCredential.SERVICE_NAME_KEY, "mongodb");
	}

	/**
	 * @return false: a URI cannot ask for an SSH tunnel
	 */
	public boolean usesSshTunnel() {
		return false;
	}

	public ProxyType getProxyType() {
		// Any proxy host is reported as a SOCKS proxy; no proxy type is read from the URI.
		return connectionString.getProxyHost() == null ? ProxyType.NONE : ProxyType.SOCKS;
	}

	public String getProxyHost() {
		return connectionString.getProxyHost() == null ? "" : connectionString.getProxyHost();
	}

	public int getProxyPort() {
		return connectionString.getProxyPort() == null ? 0 : connectionString.getProxyPort();
	}

	public String getReplicaSet() {
		return connectionString.getRequiredReplicaSetName();
	}

	public ClusterConnectionMode getClusterConnectionMode() {
		// The mode is worked out by the driver's own ClusterSettings rules from the URI, not
		// derived here.
		return ClusterSettings.builder().applyConnectionString(connectionString).build().getMode();
	}

	public boolean isLoadBalanced() {
		return Boolean.TRUE.equals(connectionString.isLoadBalanced());
	}

	public boolean isRetryWrites() {
		// Retryable writes count as on unless the URI sets retryWrites to false.
		return !Boolean.FALSE.equals(connectionString.getRetryWritesValue());
	}

	public String getAppName() {
		return connectionString.getApplicationName() == null ? "" : connectionString.getApplicationName();
	}

	public boolean isTlsEnabled() {
		return Boolean.TRUE.equals(connectionString.getSslEnabled());
	}

	public CaSource getCaSource() {
		// A CA file wins even when the URI also asks to skip certificate checks.
		if (getCaFile() != null) {
			return CaSource.FROM_FILE;
		}
		// The two flags match only the exact lower-case value true.
		return "true".equals(uriOptions.get("tlsallowinvalidcertificates")) || "true".equals(uriOptions.get("tlsinsecure"))
				? CaSource.NONE : CaSource.FROM_OS;
	}

	public String getCaFile() {
		return uriOptions.get("tlscafile");
	}

	public boolean allowsInvalidHostnames() {
		return Boolean.TRUE.equals(connectionString.getSslInvalidHostnameAllowed());
	}

	public String getKeyFile() {
		return uriOptions.get("tlscertificatekeyfile");
	}

	public boolean hasKeyPassword() {
		// The key being present is enough, even when its value is empty.
		return uriOptions.containsKey("tlscertificatekeyfilepassword");
	}

	public Secret getKeyPassword() {
		String password = uriOptions.get("tlscertificatekeyfilepassword");
		return new Secret(password == null ? null : password.toCharArray());
	}

	/**
	 * Writes the certificate authorities the Java runtime trusts to a temporary PEM file.
	 *
	 * @return the file's path
	 * @throws IOException when the file cannot be written or the trust store not read
	 */
	public String extractOsCertificate() throws IOException {
		File file = File.createTempFile("ca", ".pem");
		// The file is removed when the JVM exits, so the returned path is usable only during this
		// run.
		file.deleteOnExit();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.US_ASCII)) {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory load the runtime's default trust store.
			factory.init((KeyStore) null);
			// MIME Base64 with 64-character lines separated by \n gives the line layout of a PEM
			// body.
			Base64.Encoder encoder = Base64.getMimeEncoder(64, new byte[] { '\n' });
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					for (X509Certificate certificate : ((X509TrustManager) manager).getAcceptedIssuers()) {
						writer.write("-----BEGIN CERTIFICATE-----\n" + encoder.encodeToString(certificate.getEncoded())
								+ "\n-----END CERTIFICATE-----\n");
					}
				}
			}
		} catch (GeneralSecurityException e) {
			// Errors from the trust manager factory or from certificate encoding are wrapped, so
			// callers handle IOException alone.
			throw new IOException(e);
		}
		return file.getAbsolutePath();
	}

	public ReadPreference getReadPreference() {
		return connectionString.getReadPreference();
	}

	/**
	 * @return the read preference tag sets as a JavaScript array literal, e.g. {@code [{"dc": "ny"}]}
	 */
	public String getReadPreferenceTags() {
		ReadPreference preference = getReadPreference();
		// A mode that carries no tags, such as primary, yields [].
		List<TagSet> tagSets = preference instanceof TaggableReadPreference
				? ((TaggableReadPreference) preference).getTagSetList() : List.of();
		// Each tag set becomes an object of quoted name and value pairs. Tags dc=ny and rack=1 in
		// one set give [{"dc": "ny", "rack": "1"}].
		return tagSets.stream()
				.map(tagSet -> StreamSupport.stream(tagSet.spliterator(), false)
						.map(tag -> "\"" + tag.getName() + "\": \"" + tag.getValue() + "\"")
						.collect(Collectors.joining(", ", "{", "}")))
				.collect(Collectors.joining(", ", "[", "]"));
	}

	public WriteConcern getWriteConcern() {
		return connectionString.getWriteConcern();
	}
}
