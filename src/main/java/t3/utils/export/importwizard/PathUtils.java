/*
 * Offers path helpers: parsePath turns a string into an Optional path that is empty if Paths.get
 * throws, and resolveHomePath places a relative path under the user's home directory.
 */
package t3.utils.export.importwizard;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class PathUtils {

	public static Optional<Path> parsePath(String file) {
		try {
			return Optional.of(Paths.get(file));
		} catch (Exception ex) {
			return Optional.empty();
		}
	}

	public static Path resolveHomePath(Path path) {
		if (path == null || path.isAbsolute()) {
			return path;
		}

		String homePath = System.getProperty("user.home");
		if (homePath != null) {
			return Paths.get(homePath, path.toString());
		} else {
			return path;
		}
	}
}
