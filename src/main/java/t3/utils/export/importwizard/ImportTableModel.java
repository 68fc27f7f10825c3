package t3.utils.export.importwizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import t3.utils.export.ImportOption;

/**
 * The rows of the JSON import table, kept column by column; each row is an {@link ImportTableEntry} over its index.
 */
class ImportTableModel {

	/** The JSON files. */
	final List<String> names = new ArrayList<>();
	/** The target collections. */
	final List<String> bindings = new ArrayList<>();
	final List<String> databases = new ArrayList<>();
	/**
	 * These arrays grow by one with each add; copyOf pads with null and false, so a new row has no
	 * option and is enabled.
	 */
	ImportOption[] options = new ImportOption[0];
	boolean[] disabled = new boolean[0];
	final List<ImportTableEntry> rows = new ArrayList<>();

	/**
	 * Adds an enabled row.
	 */
	ImportTableEntry add(String file, String database, String collection) {
		// The index is the row count before adding, keeping every list the same length so row i
		// reads index i.
		int index = rows.size();
		names.add(file);
		databases.add(database);
		bindings.add(collection);
		options = Arrays.copyOf(options, index + 1);
		disabled = Arrays.copyOf(disabled, index + 1);
		ImportTableEntry entry = new ImportTableEntry(this, index);
		rows.add(entry);
		return entry;
	}

	/**
	 * @return a model of the rows that are not removed, in their order
	 */
	ImportTableModel without(Collection<?> removed) {
		// Kept rows are added afresh, so their indices run from 0 without gaps; the old entries
		// are not reused.
		ImportTableModel kept = new ImportTableModel();
		for (ImportTableEntry row : rows) {
			if (!removed.contains(row)) {
				ImportTableEntry copy = kept.add(row.getName(), row.getTargetDatabase(), row.getTargetCollection());
				copy.setOption(row.getOption());
				copy.setEnabled(row.isEnabled());
			}
		}
		return kept;
	}
}
