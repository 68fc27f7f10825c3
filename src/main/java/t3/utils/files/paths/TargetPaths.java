package t3.utils.files.paths;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Names the files that runs write.
 */
public final class TargetPaths {

	/**
	 * The name has one-second resolution, so runs within the same second would collide without the
	 * numeric suffix.
	 */
	private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

	private TargetPaths() {
	}

	/**
	 * Creates a new, empty text file in the folder (and the folder when missing), named after the current time;
	 * {@code -2}, {@code -3}... is added to a name that is taken.
	 *
	 * @return the file
	 * @throws UncheckedIOException when the folder or the file cannot be created
	 */
	public static Path resolve(Path parentDir) {
		// The time is taken once, so every attempt uses the same base name.
		String name = LocalDateTime.now().format(NAME);
		try {
			Files.createDirectories(parentDir);
			// createFile fails if the file exists, so each caller gets a file no one else holds.
			// The names tried are name.txt, then name-2.txt, then name-3.txt. The loop ends only
			// on success or another I/O error.
			for (int i = 1;; i++) {
				try {
					return Files.createFile(parentDir.resolve(name + (i > 1 ? "-" + i : "") + ".txt"));
				} catch (FileAlreadyExistsException e) {
					// taken: try the next number
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
