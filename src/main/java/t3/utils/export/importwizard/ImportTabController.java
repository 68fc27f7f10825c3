/*
 * Builds the JSON import tab: a tool bar, a target-connection picker and an ImportTabView table
 * that shows the rows of an ImportTableModel. The tool bar items and the view call back into the
 * controller (addFile, delete, selectAll, clearSelection, runImport), which changes the model and
 * then refreshes the view or gives it the new rows. The target connection is kept in one field
 * that setConnection sets; skip clears it. Run and Save both go through buildJob, which turns each
 * checked row into a JsonImportUnit on that connection. Save is only offered, and the task's units
 * only loaded, when the tab edits a task.
 */
package t3.utils.export.importwizard;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.tasks.JsonImportTask;
import app.tasks.TaskStore;
import t3.dataman.ui.AppWindow;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.export.ImportMode;
import t3.utils.export.TransferJob;
import t3.utils.export.units.ImportTarget;
import t3.utils.export.units.JsonImportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabContent;

/**
 * The content of the JSON import tab: a tool bar, the target connection and the table of files. Run imports the
 * checked rows through the main window's job runner. Opened as the editor of a JSON import task, it shows the
 * task's files and Save sets the task's job.
 */
class ImportTabController extends TabContent implements ImportTabContext, ImportPageHost {

	/**
	 * Null when the tab edits no task; then there is no Save item and the title has no task name.
	 */
	final JsonImportTask task;
	final ConnectionPickerCallbacks callbacks = new ConnectionPickerCallbacks(this);
	final ConnectionTitleFormatter picker;
	final ImportTabView view;
	/**
	 * Not final because delete swaps in a rebuilt model, after which the view must be handed the
	 * new rows.
	 */
	ImportTableModel model = new ImportTableModel();
	/**
	 * Null until a connection is picked, or after skip; while it is null, buildJob shows an error
	 * and builds nothing.
	 */
	DbConnections connection;

	ImportTabController(JsonImportTab tab, TabContainer container) {
		super(tab, container);
		task = tab.getTask();
		setLayout(new GridLayout(1, false));
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
		picker = new ConnectionTitleFormatter(this, this, callbacks, "Target connection:",
				"The connection the files are imported into; double-click to choose another");
		picker.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		picker.getTitle().addMouseListener(new DoubleClickClearListener(this));
		view = new ImportTabView(this, this);
		view.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addItem(toolBar, "Add files...", SelectionListener.widgetSelectedAdapter(e -> chooseFiles()));
		addItem(toolBar, "Target database...", new EditTargetDatabaseListener(view));
		addItem(toolBar, "Select all", new SelectAllListener(this));
		addItem(toolBar, "Clear", new ClearListener(this));
		addItem(toolBar, "Refresh", new RefreshListener(view));
		GatedToolItem masking = new GatedToolItem(this, toolBar, SWT.PUSH, toolBar);
		masking.setText("Data masking...");
		masking.setEnabled(true);
		addItem(toolBar, "Run", new RunListener(this));
		if (task != null) {
			addItem(toolBar, "Save", SelectionListener.widgetSelectedAdapter(e -> save()));
			// Each saved unit is cast to JsonImportUnit. setConnection runs once per unit, so the
			// picker ends up showing the target connection of the last unit.
			for (Object unit : task.getJobUnits()) {
				ImportTarget target = ((JsonImportUnit) unit).getTarget();
				model.add(((JsonImportUnit) unit).getFile(), target.getDatabase(), target.getCollection());
				setConnection(ConnectionManager.getInstance().connect(target.getId()));
			}
		}
		// The view gets the model's own row list, so rows that addFile appends later appear on
		// view.refresh without a new setInput.
		view.setRows(model.rows);
	}

	private static void addItem(ToolBar toolBar, String text, SelectionListener listener) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
	}

	@Override
	public String getTitle() {
		return task == null ? "JSON import" : "JSON import: " + task.getName();
	}

	private void chooseFiles() {
		// SWT.MULTI allows several files; getFileNames gives names without their folder, so each
		// is joined with getFilterPath.
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setFilterExtensions(new String[] { "*.json", "*" });
		// A null result means the dialog was cancelled, and nothing is added.
		if (dialog.open() != null) {
			for (String name : dialog.getFileNames()) {
				addFile(Path.of(dialog.getFilterPath(), name).toString());
			}
		}
	}

	/**
	 * Adds a row for the file; it goes to the collection named as the file, without its extension.
	 */
	void addFile(String file) {
		// The regex removes only the last extension: "orders.v2.json" becomes collection
		// "orders.v2", and a name without a dot is kept whole. The target database starts empty.
		model.add(file, "", Path.of(file).getFileName().toString().replaceFirst("\\.[^.]*$", ""));
		view.refresh();
	}

	void delete(List<?> rows) {
		// without builds a fresh model with indexes renumbered from 0; the old entries point into
		// the old model, so the view must be given the new rows.
		model = model.without(rows);
		view.setRows(model.rows);
	}

	void selectAll() {
		// Only the rows' flags change; refresh redraws the check boxes through the view's
		// check-state provider.
		model.rows.forEach(row -> row.setEnabled(true));
		view.refresh();
	}

	void clearSelection() {
		model.rows.forEach(row -> row.setEnabled(false));
		view.refresh();
	}

	/**
	 * A double-click on the connection picks another.
	 */
	void onDoubleClick() {
		callbacks.onPickConnection();
	}

	@Override
	public void setConnection(DbConnections connection) {
		// The field and the picker's display are updated together, so what is shown always matches
		// what buildJob uses.
		this.connection = connection;
		picker.showConnection(connection);
	}

	@Override
	public void skip() {
		setConnection(null);
	}

	/**
	 * @return the job of the checked rows, or null when no target connection is chosen (which is shown)
	 */
	private TransferJob buildJob() {
		if (connection == null) {
			MessageDialogs.showError(getShell(), getTitle(), "Choose the target connection.");
			return null;
		}
		List<JsonImportUnit> units = new ArrayList<>();
		// Unchecked rows are left out, and every unit uses the connection's UUID and
		// ALWAYS_INSERT_WITH_NEW_ID. When no row is checked, a job with no units is still
		// returned.
		for (ImportTableEntry row : model.rows) {
			if (row.isEnabled()) {
				units.add(new JsonImportUnit(row.getName(), new ImportTarget(connection.getUuid(), row.getTargetDatabase(),
						row.getTargetCollection(), ImportMode.ALWAYS_INSERT_WITH_NEW_ID)));
			}
		}
		return new TransferJob(units);
	}

	void runImport() {
		TransferJob job = buildJob();
		if (job != null) {
			AppWindow.getInstance().runJob(job, false);
		}
	}

	private void save() {
		// task is not null here, because the Save item exists only when a task is given.
		TransferJob job = buildJob();
		if (job != null) {
			// The job is set on the task before the store is written; if update fails, the error
			// is shown but the task in memory keeps the new job.
			task.setTransferJob(job);
			try {
				TaskStore.getInstance().update(task);
			} catch (IOException e) {
				MessageDialogs.showError(getShell(), "Tasks", "The tasks cannot be saved: " + e.getMessage());
			}
		}
	}
}
