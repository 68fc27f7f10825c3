/*
 * Saves a connection pointing at an in-memory MongoServer, reads it back through new
 * ConnectionManager instances, and writes and reads a document through it. It also checks that a
 * URI without a scheme is refused, and that ConnectionOptions parses a URI's options. All tests
 * share one server and one t3.home directory.
 */
package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.file.Path;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.connman.preference.ReadPreferenceResolver;

class ConnectionManagerTest {

	@TempDir
	static Path home;
	static MongoServer server;
	static String uri;

	@BeforeAll
	static void start() {
		// Set before any ConnectionManager is built. The static @TempDir gives one directory for
		// the whole class rather than one per test.
		System.setProperty("t3.home", home.toString());
		server = new MongoServer(new MemoryBackend());
		// Port 0 lets the OS choose a free port; the next line reads back the port actually bound.
		server.bind(new InetSocketAddress("127.0.0.1", 0));
		uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.shutdownNow();
	}

	@Test
	void savedConnectionIsReadBackAndReachesItsDatabase() throws Exception {
		MongoConnection added = new ConnectionManager().addConnection("local", uri);

		// A separate manager instance, so the name must come from what addConnection saved, not
		// from the first instance.
		MongoConnection read = (MongoConnection) new ConnectionManager().getConnection(added.getUuid());
		assertEquals("local", read.getName());
		DbConnections db = new ConnectionManager().connect(read);
		try {
			MongoCollection<Document> collection = db.getDatabase("shop").getCollection("items");
			collection.insertOne(new Document("_id", 1).append("name", "pen"));
			assertEquals("pen", collection.find(new Document("_id", 1)).first().getString("name"));
		} finally {
			db.close();
		}
	}

	@Test
	void malformedUriIsRefusedAndNothingIsSaved() throws Exception {
		// Counted first because the other test may already have added a connection; only the
		// difference matters.
		int saved = new ConnectionManager().getConnections().size();
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new ConnectionManager().addConnection("bad", "localhost:27017"));
		assertFalse(e.getMessage().isEmpty());
		assertEquals(saved, new ConnectionManager().getConnections().size());
	}

	@Test
	void optionsAreReadFromTheUri() {
		ConnectionOptions options = new ConnectionOptions("mongodb://ann:s%40cret@h1,h2/?authSource=admin"
				+ "&authMechanism=PLAIN&tls=true&tlsCAFile=%2Ftmp%2Fca.pem&readPreference=secondary"
				+ "&readPreferenceTags=dc:ny&proxyHost=gate&proxyPort=1080&retryWrites=false");
		// The URI says PLAIN, yet the options report LDAP. The password's %40 decodes to @, and
		// the CA file path is percent-decoded the same way.
		assertEquals(AuthMechanism.LDAP, options.getAuthMechanism());
		assertEquals("s@cret", options.getPassword().asString());
		assertEquals("admin", options.getAuthDatabase());
		assertEquals(ConnectionOptions.CaSource.FROM_FILE, options.getCaSource());
		assertEquals("/tmp/ca.pem", options.getCaFile());
		assertEquals("[{\"dc\": \"ny\"}]", options.getReadPreferenceTags());
		assertEquals(ReadPreferenceMode.SECONDARY, ReadPreferenceResolver.resolve(options).get());
		assertEquals(1080, options.getProxyPort());
		assertFalse(options.isRetryWrites());
		// appName is absent from the URI and comes back as an empty string, not null.
		assertEquals("", options.getAppName());
	}
}
