package t3.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import t3.utils.connman.DbConnections;
import t3.utils.connman.server.ServerVersion;

/**
 * Checks database and collection names against MongoDB's naming rules.
 */
public final class MongoNameValidator {

	/** Characters a database name may not hold. */
	private static final String DATABASE_FORBIDDEN = "/\\. \"$*<>:|?";

	private MongoNameValidator() {
	}

	/**
	 * @return what is wrong with the name, empty when it is valid
	 */
	public static List<String> validateDatabaseName(String name) {
		List<String> errors = new ArrayList<>();
		// Empty names stop here, so no other error is added.
		if (name == null || name.isEmpty()) {
			errors.add("The database name must not be empty.");
			return errors;
		}
		for (char c : name.toCharArray()) {
			// One error is added per occurrence, so "a.b.c" reports '.' twice. The NUL character
			// is shown as \0.
			if (c == 0 || DATABASE_FORBIDDEN.indexOf(c) >= 0) {
				errors.add("The database name must not contain '" + (c == 0 ? "\\0" : String.valueOf(c)) + "'.");
			}
		}
		// The limit counts UTF-8 bytes, not characters: 32 two-byte characters already reach 64.
		if (name.getBytes(StandardCharsets.UTF_8).length >= 64) {
			errors.add("The database name must be shorter than 64 bytes.");
		}
		return errors;
	}

	/**
	 * @return what is wrong with the name, empty when it is valid
	 */
	public static List<String> validateCollectionName(String name) {
		List<String> errors = new ArrayList<>();
		if (name == null || name.isEmpty()) {
			errors.add("The collection name must not be empty.");
			return errors;
		}
		if (name.contains("$")) {
			errors.add("The collection name must not contain '$'.");
		}
		// indexOf(0) looks for the NUL character, code point 0.
		if (name.indexOf(0) >= 0) {
			errors.add("The collection name must not contain '\\0'.");
		}
		if (name.startsWith("system.")) {
			errors.add("The collection name must not begin with 'system.'.");
		}
		return errors;
	}

	/**
	 * The namespace "database.collection" may hold 255 bytes on servers of version 4.4 and later, else 120.
	 *
	 * @param connection the target, or null when none is chosen: then no length is known and none is checked
	 * @return what is wrong with the namespace's length, empty when it fits
	 */
	public static List<String> validateNamespaceLength(DbConnections connection, String database, String collection) {
		List<String> errors = new ArrayList<>();
		if (connection == null) {
			return errors;
		}
		// The namespace joins both names with a dot, so "db" and "c" count 4 bytes against the
		// limit.
		int max = connection.supportsVersion(ServerVersion.of(4, 4)) ? 255 : 120;
		if ((database + "." + collection).getBytes(StandardCharsets.UTF_8).length > max) {
			errors.add("The namespace must not be longer than " + max + " bytes.");
		}
		return errors;
	}
}
