package t3.utils.connman;

import java.util.List;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import t3.utils.connman.server.ServerVersion;

/**
 * An opened saved connection: the client on its URI, from which its databases are reached. The client is
 * created on first use.
 */
public class DbConnections {

	private final MongoConnection connection;
	private ConnectionOptions options;
	private MongoClient client;

	public DbConnections(MongoConnection connection) {
		this.connection = connection;
	}

	public UUID getUuid() {
		return connection.getUuid();
	}

	public String getName() {
		return connection.getName();
	}

	/**
	 * @return the saved connection
	 */
	public MongoConnection getConnectionConfig() {
		return connection;
	}

	/**
	 * Parsed on the first call and kept. It is synchronized so that concurrent callers share one
	 * instance.
	 */
	public synchronized ConnectionOptions getOptions() {
		if (options == null) {
			options = new ConnectionOptions(connection.getUri());
		}
		return options;
	}

	/**
	 * @param name the database name
	 * @return the database on the connection's client
	 */
	public MongoDatabase getDatabase(String name) {
		return getClient().getDatabase(name);
	}

	/**
	 * @param version the version to compare with
	 * @return whether the server is of that version or later
	 */
	@SuppressWarnings("unchecked")
	public boolean supportsVersion(ServerVersion version) {
		// Each call runs buildInfo on the server; the result is not kept.
		Document buildInfo = getDatabase("admin").runCommand(new Document("buildInfo", 1));
		// versionArray holds the server version as numbers, e.g. [6, 0, 3, 0].
		return ServerVersion.of((List<Integer>) buildInfo.get("versionArray")).compareTo(version) >= 0;
	}

	private synchronized MongoClient getClient() {
		if (client == null) {
			// The client is created here, not in the constructor, so a DbConnections costs nothing
			// until a database is reached.
			client = MongoClients.create(connection.getUri());
		}
		return client;
	}

	/**
	 * Closes the client when one was opened.
	 */
	public synchronized void close() {
		if (client != null) {
			client.close();
			// Cleared so that a later getDatabase creates a new client.
			client = null;
		}
	}
}
