package t3.dataman.ui;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.tasks.BsonArchiveImportTask;
import app.tasks.BsonFolderImportTask;
import app.tasks.CollectionImportTask;
import app.tasks.JsonImportTask;
import app.tasks.DcsTask;
import app.tasks.IntelliShellScriptTask;
import app.tasks.MigrationFromSqlTask;
import app.tasks.ReschemaTask;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.ui.BsonArchiveImportDialog;
import app.tasks.ui.DcsDialog;
import app.tasks.ui.MigrationFromSqlDialog;
import t3.dataman.gui.intelliShell.jobs.ScriptJobDialog;
import t3.dataman.gui.reschema.ReschemaDialog;
import t3.items.Item;
import t3.utils.export.importwizard.CollectionImportDialog;
import t3.utils.export.importwizard.DatabaseSelectionWizard;
import t3.utils.export.importwizard.JsonImportTab;
import t3.utils.editor.launch.EditorLauncher;

/**
 * Opens the editors of tasks.
 */
public final class TaskEditorManager {

	/**
	 * Made when the class loads; every caller shares this instance.
	 */
	private static final TaskEditorManager INSTANCE = new TaskEditorManager();

	public static TaskEditorManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the editor of the task's type; a type without one is handed to the launcher.
	 */
	public void openEditor(EditorLauncher editorLauncher, Item task) {
		Logger.info("Opening the editor of {}", task);
		// An item that is not a Task fails here with a ClassCastException.
		if (!openTypeEditor((Task) task)) {
			editorLauncher.launch(task);
		}
	}

	/**
	 * Opens the editor of the task's type, if it has one. A dialog that ends with OK has set the task's job, and the
	 * task is saved.
	 *
	 * @return false when the type has no editor of its own
	 */
	public boolean openTypeEditor(Task task) {
		Shell shell = AppWindow.getShell();
		switch (task.getJobType()) {
			case BSON_ARCHIVE_IMPORT:
				return openDialog(task, new BsonArchiveImportDialog(shell, (BsonArchiveImportTask) task));
			case RESCHEMA:
				return openDialog(task, new ReschemaDialog(shell, (ReschemaTask) task));
			case MIGRATION_FROM_SQL:
				return openDialog(task, new MigrationFromSqlDialog(shell, (MigrationFromSqlTask) task));
			case JSON_IMPORT:
				// JSON import opens a tab, not a dialog; nothing is saved here, and true is
				// returned at once.
				AppWindow.getInstance().getTabContainer().open(JsonImportTab.forTask((JsonImportTask) task));
				return true;
			case COLLECTION_IMPORT:
				return openDialog(task, new CollectionImportDialog(shell, (CollectionImportTask) task));
			case BSON_FOLDER_IMPORT:
				// The wizard makes its own dialog on the shell.
				return openDialog(task, new DatabaseSelectionWizard((BsonFolderImportTask) task).createDialog(shell));
			case DCS:
				return openDialog(task, new DcsDialog(shell, (DcsTask) task));
			case INTELLISHELL_SCRIPT:
				return openDialog(task, new ScriptJobDialog(shell, (IntelliShellScriptTask) task));
			default:
				// Types without an editor of their own go to the launcher.
				return false;
		}
	}

	private static boolean openDialog(Task task, Window dialog) {
		// Cancel saves nothing.
		if (dialog.open() == Window.OK) {
			try {
				TaskStore.getInstance().update(task);
			} catch (IOException e) {
				// A failed save is shown, and the editor still counts as opened.
				MessageDialog.openError(AppWindow.getShell(), "Tasks", "The tasks cannot be saved: " + e.getMessage());
			}
		}
		// True however the dialog ended, so openEditor does not also hand the task to the
		// launcher.
		return true;
	}
}
