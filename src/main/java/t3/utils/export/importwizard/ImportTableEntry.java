package t3.utils.export.importwizard;

import t3.utils.export.ImportItem;

/**
 * A row of the JSON import table: a file, and the database and collection it is imported into.
 */
class ImportTableEntry extends ImportRow implements ImportItem {

	ImportTableEntry(ImportTableModel table, int index) {
		super(table, index);
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public Object getSourceItem() {
		return getName();
	}

	@Override
	public String getTargetDatabase() {
		// The row reads its model's lists at a fixed index, so it stays valid only with the model
		// it was made in.
		return table.databases.get(getIndex());
	}

	void setTargetDatabase(String database) {
		table.databases.set(getIndex(), database);
	}

	@Override
	public String getTargetCollection() {
		// The target collection is kept as the row's binding.
		return getBinding();
	}

	@Override
	public void setTargetCollection(String name) {
		setBinding(name);
	}
}
