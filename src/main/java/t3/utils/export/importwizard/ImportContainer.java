package t3.utils.export.importwizard;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import t3.utils.CheckState;

/**
 * A database of the import tree, with its collections.
 */
class ImportContainer extends ImportNode {

	/**
	 * Collections in the order they were added; ImportLeaf's constructor adds each leaf here
	 * itself.
	 */
	private final List<ImportLeaf> collections = new ArrayList<>();

	/**
	 * @param source the database's folder
	 */
	ImportContainer(String key, CheckState state, Path source) {
		super(key, state);
		addSource(source);
	}

	void add(ImportLeaf collection) {
		collections.add(collection);
	}

	List<ImportLeaf> getCollections() {
		return collections;
	}

	@Override
	public List<ImportNode> getChildren() {
		return new ArrayList<>(collections);
	}

	/**
	 * Checked when all collections are checked, grey when some are, unchecked when none is.
	 */
	void updateCheckState() {
		long checked = collections.stream().filter(c -> c.getCheckState() == CheckState.TRUE).count();
		// With no collections, 0 checked equals size 0, so an empty database counts as checked; 2
		// of 3 checked gives MIDDLE.
		setCheckState(checked == collections.size() ? CheckState.TRUE : checked > 0 ? CheckState.MIDDLE : CheckState.FALSE);
	}

	/**
	 * @return whether the database is restored as a whole: its collections keep their names and the tree holds every
	 *         collection of its folder
	 */
	boolean isIncludedWhole() {
		// Only the first source is listed, and only files ending in .bson count: a folder with 3
		// dumps and 2 collections in the tree is not whole.
		File[] dumped = getSources().isEmpty() ? null
				: getSources().get(0).toFile().listFiles((folder, name) -> name.endsWith(".bson"));
		return allNamesDefault() && dumped != null && dumped.length == collections.size();
	}
}
