package t3.utils.export.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.UriOption;

/**
 * Imports a mongodump archive through mongorestore into its target.
 */
public class BsonImportUnit extends ImportUnit {

	static final String TYPE = "BSONImportUnit";

	private final BsonImportOptions options = new BsonImportOptions();

	public BsonImportUnit() {
	}

	BsonImportUnit(Map map) {
		super(map);
		List<Map> saved = (List<Map>) map.get("options");
		if (saved != null) {
			for (Map option : saved) {
				options.addOption(new UriOption((String) option.get("key"), (String) option.get("value")));
			}
		}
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
		if (getTarget() != null) {
			details.append("Target database: ").append(getTarget().getDatabase())
					.append("\nTarget collection: ").append(getTarget().getCollection());
		}
		for (UriOption option : options.getOptions()) {
			details.append('\n').append(option.getKey()).append(' ').append(option.getValue());
		}
		return details.toString();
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
		map.put("incremental", options.isIncremental());
		return map;
	}

	@Override
	public BsonImportUnit copy() {
		return new BsonImportUnit(toMap());
	}
}
