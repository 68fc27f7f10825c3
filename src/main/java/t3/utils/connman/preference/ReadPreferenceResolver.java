package t3.utils.connman.preference;

import java.util.Arrays;
import java.util.Optional;

import com.mongodb.ReadPreference;

import t3.utils.connman.ConnectionOptions;
import t3.utils.connman.ReadPreferenceMode;

/**
 * Finds the read preference mode a connection asks for.
 */
public class ReadPreferenceResolver {

	/**
	 * @param options the connection's options
	 * @return the mode named by the connection, empty when it names none
	 */
	public static Optional<ReadPreferenceMode> resolve(ConnectionOptions options) {
		ReadPreference preference = options.getReadPreference();
		if (preference == null) {
			return Optional.empty();
		}
		// A mode is found when its URI string equals the preference's name; the first match wins,
		// and no match gives empty.
		return Arrays.stream(ReadPreferenceMode.values())
				.filter(mode -> mode.toUriString().equals(preference.getName()))
				.findFirst();
	}
}
