package t3.utils.export.units;

import java.util.ArrayList;
import java.util.List;

import t3.utils.UriOption;

/**
 * The mongorestore options of a {@link BsonImportUnit}.
 */
public class BsonImportOptions {

	/**
	 * Kept in order of adding; run passes them in this order. getOptions hands out this list
	 * itself.
	 */
	private final List<UriOption> options = new ArrayList<>();
	private boolean incremental;

	public void addOption(UriOption option) {
		options.add(option);
	}

	public List<UriOption> getOptions() {
		return options;
	}

	/**
	 * @return true when only what changed since the last run is imported
	 */
	public boolean isIncremental() {
		return incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}
}
