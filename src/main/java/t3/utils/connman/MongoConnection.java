package t3.utils.connman;

import java.util.UUID;

import com.mongodb.ConnectionString;

/**
 * A saved MongoDB connection as the connection manager holds it.
 */
public class MongoConnection extends ConnectionInfo {

	public MongoConnection(UUID uuid, String name, String uri) {
		super(uuid, name, uri);
	}

	/**
	 * @return the name and the hosts of the connection, without its credentials
	 */
	public String getDescription() {
		// Parses the URI on each call. Only the hosts are taken, so the user and password are left
		// out.
		return getName() + " [" + String.join(",", new ConnectionString(getUri()).getHosts()) + "]";
	}
}
