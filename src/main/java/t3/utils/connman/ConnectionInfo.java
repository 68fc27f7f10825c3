package t3.utils.connman;

import java.util.UUID;

/**
 * What is saved of a MongoDB connection: its id, its name and its {@code mongodb://} URI.
 */
public class ConnectionInfo {

	private final UUID uuid;
	private final String name;
	/**
	 * The URI may hold a user and password. MongoConnection.getDescription shows only the hosts.
	 */
	private final String uri;
	/** Whether writes through the connection are locked; no screen of this build marks a connection so. */
	private boolean readOnly;

	public ConnectionInfo(UUID uuid, String name, String uri) {
		this.uuid = uuid;
		this.name = name;
		this.uri = uri;
	}

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

	public boolean isReadOnly() {
		return readOnly;
	}
}
