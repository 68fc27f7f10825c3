/*
 * Runs mongorestore as an external process against the target connection's URI, passing each saved
 * option as one key=value argument. toMap writes the options and the incremental flag into the
 * saved map and the map constructor reads them back; copy goes through that round trip, so the
 * copy gets its own options object.
 */
package t3.utils.export.units;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.UriOption;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionManager;
import t3.utils.settings.AppSettings;

/**
 * Imports a mongodump archive through mongorestore into its target.
 */
public class BsonImportUnit extends ImportUnit {

	/**
	 * Written under "type" by toMap.
	 */
	static final String TYPE = "BSONImportUnit";

	private final BsonImportOptions options = new BsonImportOptions();

	public BsonImportUnit() {
	}

	BsonImportUnit(Map map) {
		super(map);
		// A missing "options" entry leaves the options empty.
		List<Map> saved = (List<Map>) map.get("options");
		if (saved != null) {
			for (Map option : saved) {
				options.addOption(new UriOption((String) option.get("key"), (String) option.get("value")));
			}
		}
		// A missing or non-boolean value counts as false.
		options.setIncremental(Boolean.TRUE.equals(map.get("incremental")));
	}

	public BsonImportOptions getOptions() {
		return options;
	}

	/**
	 * @return the target and the mongorestore options, one a line
	 */
	public String getDetails() {
		StringBuilder details = new StringBuilder();
		// With no target, only option lines are written, and the first of them starts with a
		// newline.
		if (getTarget() != null) {
			details.append("Target database: ").append(getTarget().getDatabase())
					.append("\nTarget collection: ").append(getTarget().getCollection());
		}
		for (UriOption option : options.getOptions()) {
			details.append('\n').append(option.getKey()).append(' ').append(option.getValue());
		}
		return details.toString();
	}

	/**
	 * Runs mongorestore (the setting {@code mongorestore} names its executable) with the target connection's URI and
	 * the unit's options.
	 *
	 * @return what mongorestore printed
	 * @throws IOException when the target connection no longer exists or mongorestore fails
	 */
	@Override
	public String run() throws IOException, InterruptedException {
		// The connection is looked up by id on each run, so one that has been deleted fails here
		// and not earlier.
		ConnectionInfo connection = getTarget() == null ? null : ConnectionManager.getInstance().getConnection(getTarget().getId());
		if (connection == null) {
			throw new IOException("The target connection of the import no longer exists.");
		}
		List<String> command = new ArrayList<>();
		// The executable defaults to "mongorestore", found on the system path.
		command.add(AppSettings.getInstance().getProperty("mongorestore", "mongorestore"));
		command.add("--uri=" + connection.getUri());
		for (UriOption option : options.getOptions()) {
			// Key and value are joined with '=' into one argument, e.g. key "k" with value "v"
			// gives "k=v"; ProcessBuilder passes it without shell quoting.
			command.add(option.getKey() + "=" + option.getValue());
		}
		// Error output is merged into standard output, so one read collects everything and the
		// process cannot stall on a full error pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// readAllBytes returns only once the process closes its output, so it comes before
		// waitFor.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		// A non-zero exit code becomes an IOException that carries mongorestore's output.
		if (process.waitFor() != 0) {
			throw new IOException("mongorestore failed: " + output);
		}
		return output;
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", TYPE);
		List<Map> saved = new ArrayList<>();
		for (UriOption option : options.getOptions()) {
			Map saved1 = new HashMap();
			saved1.put("key", option.getKey());
			saved1.put("value", option.getValue());
			saved.add(saved1);
		}
		map.put("options", saved);
		// Saved as a Boolean, which the map constructor reads back.
		map.put("incremental", options.isIncremental());
		return map;
	}

	@Override
	public BsonImportUnit copy() {
		// The copy is rebuilt from the saved map, so it holds everything toMap writes, including
		// the fields of super.toMap.
		return new BsonImportUnit(toMap());
	}
}
