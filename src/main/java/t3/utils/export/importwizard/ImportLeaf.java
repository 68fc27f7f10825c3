package t3.utils.export.importwizard;

import java.nio.file.Path;

import t3.utils.CheckState;

/**
 * A collection of the import tree; it is added to its database.
 */
class ImportLeaf extends ImportNode {

	/**
	 * @param source the collection's {@code .bson} file
	 * @param metadata its metadata file, or null
	 */
	ImportLeaf(String key, ImportContainer parent, Path source, CheckState state, Path metadata) {
		super(key, state, parent);
		// The .bson file is added first, so it is always the leaf's first source, before the
		// metadata.
		addSource(source);
		addSource(metadata);
		// The leaf joins its database only once its sources are set.
		parent.add(this);
	}
}
