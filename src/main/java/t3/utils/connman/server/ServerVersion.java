package t3.utils.connman.server;

import java.util.List;

/**
 * A MongoDB server version, compared by major and minor number.
 */
public class ServerVersion implements Comparable<ServerVersion> {

	private final int major;
	private final int minor;

	private ServerVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public static ServerVersion of(int major, int minor) {
		return new ServerVersion(major, minor);
	}

	/**
	 * @param versionArray the {@code versionArray} of the server's {@code buildInfo}
	 * @return its version
	 */
	public static ServerVersion of(List<Integer> versionArray) {
		// A one-element array counts as minor 0, so [4] compares equal to 4.0; an empty list
		// throws.
		return new ServerVersion(versionArray.get(0), versionArray.size() > 1 ? versionArray.get(1) : 0);
	}

	@Override
	public int compareTo(ServerVersion other) {
		// Major decides first and minor only breaks ties, so 3.6 sorts before 4.0.
		return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
	}
}
