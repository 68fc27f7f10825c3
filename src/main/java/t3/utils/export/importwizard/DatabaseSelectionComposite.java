/*
 * Shows the databases and collections offered by a DatabaseSelectionWizard as a checkable tree and
 * validates the user's choice. updateSelection asks the wizard to load sources for a filter,
 * groups the enabled items into ImportContainer nodes keyed by database name and path, and hangs
 * an ImportLeaf under each. It can also restore check states and renamed targets from the wizard's
 * previous selections. The resulting list, selectedSources, is shared with the tree view built in
 * createTree, so the tree must exist before updateSelection runs. The query methods then derive
 * included items and error messages from the check states and names in that list.
 */
package t3.utils.export.importwizard;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.CheckState;
import t3.utils.MongoNameValidator;
import t3.utils.OsUtils;
import t3.utils.connman.server.ServerVersion;
import t3.utils.export.ImportItem;
import t3.utils.export.ImportSourceItem;
import t3.utils.export.formatoptions.FormatOption;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * This is the UI component where the database and collection selection takes place
 * 
 */
class DatabaseSelectionComposite extends Composite {
	
	final DatabaseSelectionWizard wizard;
	
	/**
	 * Top-level database nodes; this same list instance is handed to the tree view, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	final List<ImportContainer> selectedSources = new ArrayList<>();
	
	ImportTreeView treeView;
	
	DatabaseSelectionComposite(DatabaseSelectionWizard wizard, Composite parent, String title) {
		super(parent, SWT.NONE);
		this.wizard = wizard;
		
		setLayout(GridLayoutBuilder.create().numColumns(1).spacing(0, 0).margins(0, 0, 0, 0).build());
		
		// An empty title adds no label, leaving the tree as the only child.
		if(!title.isEmpty()) {
			Label label = new Label(this, SWT.NONE);
			label.setLayoutData(GridDataBuilder.create().grab(true, false).build());
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			label.setText(title);
		}
		
		createControls(this);
	}
	
	protected void updateSelection(String currentFilter, boolean fromPreviousSelections) {
		// Captured before clearing, so only the first fill, when the list is still empty, expands
		// the whole tree.
		boolean initRefresh = selectedSources.isEmpty();

		selectedSources.clear();

		wizard.loadSources(currentFilter);

		List<ImportSourceItem> importItems = wizard.sources.stream().filter(ImportItem::isEnabled).collect(Collectors.toList());

		Map<Pair<String, Path>, ImportContainer> databaseEntries = new LinkedHashMap<>();

		// A LinkedHashSet keeps one entry per distinct (name, path) pair in first-seen order;
		// items in db a at p1, a at p1 and a at p2 give two containers.
		LinkedHashSet<Pair<String, Path>> databasePaths = importItems.stream().map(item -> new Pair<>
					(item.getDatabaseName(), item.getDatabasePath())).collect(Collectors.toCollection(LinkedHashSet::new));

		// Without previous selections every node starts checked; with them every node starts
		// unchecked and is checked below only if it is matched.
		databasePaths.forEach(db -> databaseEntries.put(db,
				new ImportContainer(db.getFirst(), (fromPreviousSelections ? CheckState.FALSE : CheckState.TRUE), db.getSecond())));

		// Each ImportLeaf is built against its database entry and is reached later only
		// through that entry's getCollections().
		importItems.forEach(item -> new ImportLeaf(item.getTargetCollection(), databaseEntries.get(new Pair<>(item.getDatabaseName(), item.getDatabasePath())), item.getSource(), (fromPreviousSelections ? CheckState.FALSE : CheckState.TRUE), item.getMetadata()));

		if (fromPreviousSelections) {
			// Entries are removed from this map as they are matched, so whatever remains after the
			// loop is a selection with no matching collection.
			Map<String, FormatOption> invalidSelections = wizard.getPreviousSelections();

			for (ImportContainer databaseEntry : databaseEntries.values()) {
				int selected = 0;

				List<ImportLeaf> collections = databaseEntry.getCollections();
				for (ImportLeaf collectionEntry : collections) {
					// Previous selections are keyed as database key, a dot, then collection key,
					// for example shop.orders.
					FormatOption option = invalidSelections.remove(databaseEntry.getKey() + "." + collectionEntry.getKey());
					if (option != null) {
						selected++;
						collectionEntry.setCheckState(CheckState.TRUE);
						// The stored target names replace the source names, so a renamed target
						// comes back as the node's name.
						collectionEntry.setName(option.getCollectionName());

						if(!option.getDatabaseName().equals(databaseEntry.getName())) {
							databaseEntry.setName(option.getDatabaseName());
						}
					}
				}

				// All matched gives TRUE, some gives MIDDLE, none gives FALSE; a database with no
				// collections has 0 == 0 and so becomes TRUE.
				if(selected == collections.size()) {
					databaseEntry.setCheckState(CheckState.TRUE);
				}
				else if(selected > 0) {
					databaseEntry.setCheckState(CheckState.MIDDLE);
				}
				else {
					databaseEntry.setCheckState(CheckState.FALSE);
				}
			}

			if(!invalidSelections.isEmpty()) {
				StringBuilder builder = new StringBuilder();

				builder.append("The following previously selected collections can no longer be found in the ");
				builder.append("specified BSON dump folder. They will not be part of the import when it is run:\n");

				for (FormatOption invalidCollection : invalidSelections.values()) {
					builder.append('\n');
					builder.append(invalidCollection.toString());
				}

				// The warning is shown later on the UI thread, and is skipped if the composite or
				// its shell has been disposed by then.
				getDisplay().asyncExec(() -> {
					if (!isDisposed() && !getShell().isDisposed()) {
						MessageDialogs.showWarning(getShell(), "Missing Collections", builder.toString());
					}
				});
			}
		}

		selectedSources.addAll(databaseEntries.values());

		if (initRefresh) {
			treeView.expandAll();
		}

		treeView.refresh();
	}
	
	/**
	 * True only when every database and collection node is fully checked and still carries its
	 * original name; an empty list gives true.
	 */
	boolean allSelectionsValid() {
		return selectedSources.stream().flatMap(db -> Stream.concat(Stream.of(db), db.getCollections().stream()))
				.allMatch(node -> node.getCheckState().equals(CheckState.TRUE) && node.hasOriginalName());
	}
	
	/**
	 * Collections whose check state is anything other than FALSE.
	 */
	Stream<ImportLeaf> selectedCollections() {
		return selectedSources.stream().flatMap(dbe -> dbe.getCollections().stream())
				.filter(col -> !col.getCheckState().equals(CheckState.FALSE));
	}
	
	/**
	 * Databases that are fully checked, not renamed, and reported by their container as included
	 * whole.
	 */
	Stream<? extends ImportNode> includedDatabases() {
		return selectedSources.stream().filter(dbe -> dbe.getCheckState().equals(CheckState.TRUE))
				.filter(ImportContainer::hasOriginalName)
				.filter(ImportContainer::isIncludedWhole);
	}
	
	/**
	 * Whole databases come first, then the selected collections whose parent is not among them, so
	 * no collection is listed both alone and through its database. The databases are collected
	 * into a list first so that contains can be checked for each collection.
	 */
	Stream<? extends ImportNode> includedItems() {
		List<? extends ImportNode> wholeDatabases = includedDatabases().collect(Collectors.toList());
		return Stream.concat(
				wholeDatabases.stream(), 
				selectedCollections().filter(c -> !wholeDatabases.contains(c.getParent())));
	}
	
	boolean hasSelectedCollections() {
		return selectedCollections().findFirst().isPresent();
	}
	
	/**
	 * Returns the first problem found, in this order: nothing selected, invalid renamed database
	 * names, invalid renamed collection names, namespace length, then duplicate targets. An empty
	 * string means no error. Names kept from the source are not validated again.
	 */
	public String getErrorMessage() {
		if(!hasSelectedCollections()) {
			return "At least one collection must be included into the import";
		}
		List<String> wrongDbNames = selectedSources.stream().filter(db -> !db.getCheckState().equals(CheckState.FALSE))
				.filter(db -> !db.hasOriginalName())
				.map(ImportContainer::getName)
				.filter(n -> !MongoNameValidator.validateDatabaseName(n).isEmpty())
				.collect(Collectors.toList());
		if(wrongDbNames.size() > 1) {
			return "The following database names are invalid: " + String.join(", ", wrongDbNames);
		}
		else if(wrongDbNames.size() == 1) {
			return "Database name " + wrongDbNames.get(0) + " is invalid";
		}
		List<String> wrongColNames = selectedCollections()
				.filter(c -> !c.hasOriginalName())
				.filter(c -> !MongoNameValidator.validateCollectionName(c.getName()).isEmpty())
				.map(ImportLeaf::toString)
				.collect(Collectors.toList());
		if(wrongColNames.size() > 1) {
			return "The following collection names are invalid: " + String.join(", ", wrongColNames);
		}
		else if(wrongColNames.size() == 1) {
			return "Collection name " + wrongColNames.get(0) + " is invalid";
		}
		List<String> tooLongNames = selectedCollections()
				.filter(c -> !MongoNameValidator.validateNamespaceLength(wizard.getTargetConnection(), c.getParent().getName(), c.getName())
						.isEmpty())
				.map(ImportLeaf::toString)
				.collect(Collectors.toList());

		// Without a target connection, the namespace lengths cannot be checked; duplicate targets
		// still can.
		if (wizard.getTargetConnection() == null) {
			return findDuplicateTargets(selectedCollections().map(ImportNode::toImportItem)).orElse("");
		}
		// Limit shown in the message: 255 bytes when the target supports version 4.4, otherwise
		// 120.
		String max = wizard.getTargetConnection().supportsVersion(ServerVersion.of(4, 4)) ? "255" : "120";
		if(tooLongNames.size() > 1) {
			return "The following namespaces are too long (max. is " + max + " bytes):\n" + String.join(", ", tooLongNames);
		}
		else if(tooLongNames.size() == 1) {
			return "The following namespace is too long (max. is " + max + " bytes):\n" + tooLongNames.get(0);
		}
		
		return findDuplicateTargets(selectedCollections().map(ImportNode::toImportItem)).orElse("");
	}
	
	private Optional<String> findDuplicateTargets(Stream<? extends ImportItem> items) {
		// A target seen before is appended once for each repeat; three items going into a.b list
		// a.b twice.
		HashSet<Pair<String, String>> targets = new HashSet<>();
		StringBuilder duplicates = new StringBuilder();
		items
			.filter(ImportItem::isEnabled)
			.filter(item -> item.getCheckState() == CheckState.TRUE)
			.forEach(item -> {
				Pair<String, String> target = new Pair<>(item.getTargetDatabase(), item.getTargetCollection());
				if(targets.contains(target)) {
					duplicates.append("\t").append(target.getFirst()).append(".").append(target.getSecond()).append("\n");
				}
				else {
					targets.add(target);
				}
			});
		if(duplicates.length() > 0) {
			return Optional.of("Duplicate target(s):\n" + duplicates.toString());
		}
		else {
			return Optional.empty();
		}
	}
	
	protected void createControls(Composite parent) {
		createTree(parent);
	}

	void createTree(Composite parent) {
		treeView = ImportTreeView.create(parent, selectedSources);
		treeView.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
		// The ampersand in the header is doubled, except on Windows with an active theme, where a
		// single one is used.
		treeView.setNameHeader("Available databases "+(OsUtils.isWindows() && ThemeManager.INSTANCE.isThemeActive() ? "&" : "&&")+" collections");
	}
	
	public void setFilter(SourceFilter filter) {
		treeView.setFilter(filter);
	}

	public void refreshSources(boolean fromPreviousSelections) {
		updateSelection(wizard.currentFilter, fromPreviousSelections);
	}
}
