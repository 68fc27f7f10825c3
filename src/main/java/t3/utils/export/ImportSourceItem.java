package t3.utils.export;

import java.nio.file.Path;

/**
 * A collection found in a mongodump folder: its database, the database's folder, its {@code .bson} file and its
 * metadata file (null when there is none).
 */
public class ImportSourceItem implements ImportItem {

	private final String databaseName;
	private final Path databasePath;
	/**
	 * Not final: the target collection can be renamed, while database, folder and files stay
	 * fixed.
	 */
	private String collectionName;
	private final Path source;
	private final Path metadata;

	public ImportSourceItem(String databaseName, Path databasePath, String collectionName, Path source, Path metadata) {
		this.databaseName = databaseName;
		this.databasePath = databasePath;
		this.collectionName = collectionName;
		this.source = source;
		this.metadata = metadata;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public Path getDatabasePath() {
		return databasePath;
	}

	public Path getSource() {
		return source;
	}

	public Path getMetadata() {
		return metadata;
	}

	@Override
	public boolean isEnabled() {
		// Always enabled; this item has no way to be switched off.
		return true;
	}

	@Override
	public String getTargetDatabase() {
		return databaseName;
	}

	@Override
	public String getTargetCollection() {
		return collectionName;
	}

	@Override
	public void setTargetCollection(String name) {
		collectionName = name;
	}

	@Override
	public Object getSourceItem() {
		// The source item is the .bson file path, the same as getSource.
		return source;
	}
}
