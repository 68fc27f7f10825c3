package t3.utils.connman;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import com.mongodb.ConnectionString;
import com.thoughtworks.xstream.XStream;

import t3.utils.settings.AppSettings;

/**
 * Holds the saved connections. They are read from and written to {@code connections.xml} in the settings folder.
 */
public class ConnectionManager {

	private static final String FILE_NAME = "connections.xml";

	private static ConnectionManager instance;

	private final List<MongoConnection> connections = new ArrayList<>();
	private final Map<UUID, DbConnections> opened = new HashMap<>();

	/**
	 * Lazily creates the one instance. It is synchronized so that two threads cannot each build
	 * one and read the file twice.
	 */
	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * Reads the connections saved in the settings folder.
	 */
	@SuppressWarnings("unchecked")
	public ConnectionManager() {
		// A missing file leaves the list empty. An unreadable or malformed one is logged and also
		// leaves it empty, so startup goes on.
		File file = getFile();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				connections.addAll((List<MongoConnection>) createXStream().fromXML(reader));
			} catch (Exception e) {
				Logger.error(e, "Unable to read the saved connections from " + file);
			}
		}
	}

	private static File getFile() {
		return new File(AppSettings.getSettingsFolder(), FILE_NAME);
	}

	private static XStream createXStream() {
		XStream xstream = new XStream();
		xstream.alias("connection", MongoConnection.class);
		// Besides XStream's own defaults, only these types may be built from the file.
		xstream.allowTypes(new Class[] { MongoConnection.class, UUID.class });
		return xstream;
	}

	/**
	 * @return the saved connections, in the order they were added
	 */
	public synchronized List<MongoConnection> getConnections() {
		// Returns a copy, so callers can iterate while connections are added.
		return new ArrayList<>(connections);
	}

	/**
	 * @param uuid a connection id
	 * @return the saved connection with that id, null when there is none
	 */
	public synchronized ConnectionInfo getConnection(UUID uuid) {
		return connections.stream().filter(c -> c.getUuid().equals(uuid)).findFirst().orElse(null);
	}

	/**
	 * Saves a new connection.
	 *
	 * @param name the connection's name
	 * @param uri its {@code mongodb://} URI
	 * @return the saved connection
	 * @throws IllegalArgumentException when the URI is malformed; nothing is saved then
	 * @throws IOException when the connections cannot be written; nothing is saved then
	 */
	public synchronized MongoConnection addConnection(String name, String uri) throws IOException {
		// Parses the URI only to reject a malformed one before anything is written.
		new ConnectionString(uri);
		MongoConnection connection = new MongoConnection(UUID.randomUUID(), name, uri);
		// The file is written from a copy first. The held list changes only after the write
		// succeeds, so on failure both stay as they were.
		List<MongoConnection> updated = new ArrayList<>(connections);
		updated.add(connection);
		try (Writer writer = Files.newBufferedWriter(getFile().toPath(), StandardCharsets.UTF_8)) {
			createXStream().toXML(updated, writer);
		}
		connections.add(connection);
		return connection;
	}

	/**
	 * @param uuid a connection id
	 * @return the opened saved connection with that id, null when there is none
	 */
	public synchronized DbConnections connect(UUID uuid) {
		// The list only holds MongoConnection, so the cast holds.
		MongoConnection connection = (MongoConnection) getConnection(uuid);
		return connection == null ? null : connect(connection);
	}

	/**
	 * @param connection a saved connection
	 * @return the opened connection, the same for each call with the same connection
	 */
	public synchronized DbConnections connect(MongoConnection connection) {
		// Keyed by id, so later calls reuse the same client. This class never removes an entry.
		return opened.computeIfAbsent(connection.getUuid(), id -> new DbConnections(connection));
	}
}
