package t3.utils.export.importwizard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.tasks.BsonFolderImportTask;
import t3.dataman.ui.AppWindow;
import t3.utils.UriOption;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.export.ImportMode;
import t3.utils.export.ImportSourceItem;
import t3.utils.export.TransferJob;
import t3.utils.export.formatoptions.FormatOption;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;

/**
 * Import from a mongodump folder: the dump root folder and the target connection, then the databases and collections
 * to restore and the names they are restored as. Finish restores them through mongorestore and the main window's job
 * runner; as the editor of a task, Finish sets the task's job instead, and the task's choices are shown again.
 */
public class DatabaseSelectionWizard extends ImportConfigPanel implements ImportPageHost {

	private final BsonFolderImportTask task;
	/** The mongorestore options of the task's job, empty for a new import. */
	private final List<UriOption> savedOptions = new ArrayList<>();
	private final BaseWizardPage folderPage;
	final ValidatingPage selectionPage;
	List<ImportSourceItem> sources = new ArrayList<>();
	/** The namespace pattern the dump's collections are narrowed to, null for all. */
	String currentFilter;
	private Path folder;
	private DbConnections targetConnection;
	private ConnectionTitleFormatter picker;
	DatabaseSelectionComposite selection;
	OptionsComposite options;

	/**
	 * @param task the task to edit, or null to restore at once
	 */
	public DatabaseSelectionWizard(BsonFolderImportTask task) {
		this.task = task;
		setWindowTitle("Import mongodump folder");
		// Editing a task restores its first unit's options and reconnects its saved target; a task
		// without units starts like a new import.
		if (task != null && !task.getJobUnits().isEmpty()) {
			BsonImportUnit unit = (BsonImportUnit) task.getJobUnits().get(0);
			savedOptions.addAll(unit.getOptions().getOptions());
			targetConnection = ConnectionManager.getInstance().connect(unit.getTarget().getId());
		}
		// The folder comes from the saved --dir option; if there are several, the last one wins.
		savedOptions.stream().filter(o -> o.getKey().equals("--dir")).forEach(o -> folder = Path.of(o.getValue()));
		// The folder page leads on by the selection page's title, which is that page's name.
		folderPage = new BaseWizardPage(this, "Dump folder", "Choose the dump root folder and the target connection.",
				"Databases and collections", false) {
			@Override
			public boolean isStepComplete() {
				// Complete only once the folder names an existing directory.
				return folder != null && Files.isDirectory(folder);
			}
		};
		// The selection page has no next page, so it is the last.
		selectionPage = new ValidatingPage(this, "Databases and collections",
				"Check what to restore; double-click a name in \"Import as\" to change it.", null, false) {
			@Override
			public void setVisible(boolean visible) {
				// Reloaded before the page shows each time, so a folder changed on the first page
				// is read again.
				if (visible) {
					reloadSources();
				}
				super.setVisible(visible);
			}
		};
	}

	@Override
	public void addPages() {
		registerPage(folderPage);
		registerPage(selectionPage);
	}

	@Override
	Control createPageContents(BaseWizardPage page, Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		// The same method builds both pages; any page but the folder page gets the selection
		// content.
		if (page == folderPage) {
			area.setLayout(new GridLayout(3, false));
			new Label(area, SWT.NONE).setText("Dump folder:");
			Text folderText = new Text(area, SWT.BORDER);
			folderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			folderText.setText(folder == null ? "" : folder.toString());
			folderText.addModifyListener(e -> {
				// Each edit parses the text again; text that gives no path sets folder to null,
				// and updateButtons re-checks the folder page.
				folder = PathUtils.parsePath(folderText.getText().trim()).map(PathUtils::resolveHomePath).orElse(null);
				getContainer().updateButtons();
			});
			Button browse = new Button(area, SWT.PUSH);
			browse.setText("Browse...");
			browse.addListener(SWT.Selection, e -> {
				// A cancelled dialog gives null and leaves the text alone; a chosen folder goes
				// through the modify listener.
				String chosen = new DirectoryDialog(getShell()).open();
				if (chosen != null) {
					folderText.setText(chosen);
				}
			});
			picker = new ConnectionTitleFormatter(this, area, new ConnectionPickerCallbacks(this), "Target connection:",
					"The connection the dump is restored into");
			picker.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
			// Shows the target restored from the task, or nothing for a new import.
			picker.showConnection(targetConnection);
		} else {
			area.setLayout(new GridLayout(1, false));
			new FilterComposite(this, area).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			selection = new DatabaseSelectionComposite(this, area, "");
			GridData size = new GridData(SWT.FILL, SWT.FILL, true, true);
			// Gives the tree a starting size of 500 by 300.
			size.widthHint = 500;
			size.heightHint = 300;
			selection.setLayoutData(size);
			options = new OptionsComposite(this, area);
			// Every node change checks the selection again.
			selection.treeView.addNodeListener(node -> options.validateSelection());
		}
		return area;
	}

	@Override
	boolean isConfigurationValid() {
		// selection is null until the selection page is built, so the configuration stays invalid
		// until then; a target connection is also required.
		return targetConnection != null && selection != null && selection.getErrorMessage().isEmpty();
	}

	/**
	 * Lists the collections of the dump folder, one {@code <database>/<collection>.bson} file each, whose namespace
	 * matches the filter.
	 */
	void loadSources(String filter) {
		sources = new ArrayList<>();
		// Each * becomes .* and the rest is quoted, so shop.* matches shop.orders while dots and
		// other text match only themselves.
		Pattern pattern = filter == null ? null
				: Pattern.compile(Arrays.stream(filter.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
		// A null folder, or one that cannot be listed, gives no sources.
		File[] databases = folder == null ? null : folder.toFile().listFiles(File::isDirectory);
		for (File database : databases == null ? new File[0] : databases) {
			// Only names ending in .bson count, so orders.metadata.json is not taken for a
			// collection.
			File[] files = database.listFiles((dir, name) -> name.endsWith(".bson"));
			Arrays.sort(files, Comparator.comparing(File::getName));
			for (File file : files) {
				// orders.bson gives the collection orders.
				String collection = file.getName().substring(0, file.getName().length() - ".bson".length());
				Path metadata = database.toPath().resolve(collection + ".metadata.json");
				// The pattern must match the whole database.collection namespace, not a part of
				// it.
				if (pattern == null || pattern.matcher(database.getName() + "." + collection).matches()) {
					sources.add(new ImportSourceItem(database.getName(), database.toPath(), collection, file.toPath(),
							Files.exists(metadata) ? metadata : null));
				}
			}
		}
		// The sort is stable, so each database's collections keep their file-name order.
		sources.sort(Comparator.comparing(ImportSourceItem::getDatabaseName));
	}

	/**
	 * Reads the folder again and shows its collections.
	 */
	void reloadSources() {
		options.refreshSource();
	}

	/**
	 * @return the collections chosen in the task's job, by their source namespace, with the names they are restored
	 *         as: a new map each time
	 */
	Map<String, FormatOption> getPreviousSelections() {
		Map<String, FormatOption> selections = new LinkedHashMap<>();
		Map<String, String> renames = new LinkedHashMap<>();
		// The i-th --nsFrom pairs with the i-th --nsTo; extras on either side are dropped.
		List<String> from = savedOptions.stream().filter(o -> o.getKey().equals("--nsFrom")).map(UriOption::getValue).collect(Collectors.toList());
		List<String> to = savedOptions.stream().filter(o -> o.getKey().equals("--nsTo")).map(UriOption::getValue).collect(Collectors.toList());
		for (int i = 0; i < Math.min(from.size(), to.size()); i++) {
			renames.put(from.get(i), to.get(i));
		}
		for (UriOption option : savedOptions) {
			String namespace = option.getValue();
			// A db.* include selects every loaded collection of that database under its current
			// target name, so sources must be loaded first.
			if (option.getKey().equals("--nsInclude") && namespace.endsWith(".*")) {
				String database = namespace.substring(0, namespace.length() - 2);
				sources.stream().filter(s -> s.getDatabaseName().equals(database)).forEach(s -> selections
						.put(database + "." + s.getTargetCollection(), new FormatOption(database, s.getTargetCollection())));
			} else if (option.getKey().equals("--nsInclude")) {
				// A single include goes through its rename: shop.orders renamed to shop.sales
				// gives database shop and collection sales.
				String target = renames.getOrDefault(namespace, namespace);
				selections.put(namespace, new FormatOption(target.substring(0, target.indexOf('.')), target.substring(target.indexOf('.') + 1)));
			}
		}
		return selections;
	}

	/**
	 * @return whether the task's job chose collections
	 */
	boolean hasPreviousSelections() {
		// True when any --nsInclude was saved, even if none of its collections were loaded.
		return savedOptions.stream().anyMatch(o -> o.getKey().equals("--nsInclude"));
	}

	DbConnections getTargetConnection() {
		return targetConnection;
	}

	@Override
	public void setConnection(DbConnections connection) {
		targetConnection = connection;
		picker.showConnection(connection);
		getContainer().updateButtons();
	}

	/**
	 * Goes on to the selection without a target connection; Finish waits for one.
	 */
	@Override
	public void skip() {
		// The target is cleared first; the page moves on only when the folder is a directory, else
		// the user stays to fix it.
		setConnection(null);
		if (folderPage.isStepComplete()) {
			getContainer().showPage(selectionPage);
		}
	}

	/**
	 * Restores whole databases with {@code --nsInclude=db.*}, other collections one by one, and renamed ones with
	 * {@code --nsFrom} and {@code --nsTo}.
	 */
	@Override
	public boolean performFinish() {
		BsonImportUnit unit = new BsonImportUnit();
		// The target has no database or collection; the names come from the --nsInclude, --nsFrom
		// and --nsTo options.
		unit.setTarget(new ImportTarget(targetConnection.getUuid(), null, null, ImportMode.ALWAYS_INSERT_WITH_NEW_ID));
		// --dir is always stored, and the constructor reads the folder back from it when the task
		// is edited.
		unit.getOptions().addOption(new UriOption("--dir", folder.toString()));
		for (ImportNode node : selection.includedItems().collect(Collectors.toList())) {
			// A database node adds one db.* include and nothing else for itself.
			if (node instanceof ImportContainer) {
				unit.getOptions().addOption(new UriOption("--nsInclude", node.getKey() + ".*"));
				continue;
			}
			// Keys are the dump's names and names the ones to import as: shop.orders renamed to
			// sales gives source shop.orders and target shop.sales.
			String source = node.getParent().getKey() + "." + node.getKey();
			String target = node.getParent().getName() + "." + node.getName();
			unit.getOptions().addOption(new UriOption("--nsInclude", source));
			// A rename adds --nsFrom and --nsTo together, so getPreviousSelections can pair them
			// by position.
			if (!target.equals(source)) {
				unit.getOptions().addOption(new UriOption("--nsFrom", source));
				unit.getOptions().addOption(new UriOption("--nsTo", target));
			}
		}
		// Kept in importJob, which tells the pages whether an import is running.
		importJob = new TransferJob(List.of(unit));
		if (task == null) {
			AppWindow.getInstance().runJob(importJob, false);
		} else {
			task.setTransferJob(importJob);
		}
		// Returning true lets the wizard close.
		return true;
	}
}
