/*
 * Lightweight row view over the table model's parallel storage: a row holds only its index, and
 * each accessor reads or writes the names, options, disabled flags or bindings at that index.
 */
package t3.utils.export.importwizard;

import t3.utils.export.ImportOption;

/**
 * Flyweight for table model
 */
public class ImportRow {
	private final int index;
	final ImportTableModel table;

	ImportRow(ImportTableModel table, int index) {
		this.table = table;
		this.index=index;
	}

	int getIndex() {
		return index;
	}

	ImportTableModel getTable() {
		return table;
	}

	public String getName() {
		return table.names.get(index);
	}

	ImportOption getOption() {
		return table.options[this.index];
	}

	void setOption(ImportOption option) {
		table.options[index] = option;
	}

	/**
	 * The model stores a disabled flag, so enabled is its negation.
	 */
	boolean isEnabled() {
		return !table.disabled[this.index];
	}

	void setEnabled(boolean enabled) {
		table.disabled[this.index] = !enabled;
	}

	public String getBinding() {
		return table.bindings.get(this.index);
	}

	public void setBinding(String newBinding) {
		table.bindings.set(this.index, newBinding);
	}
}
