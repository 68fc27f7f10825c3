package t3.tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import app.tasks.BsonArchiveImportTask;
import app.tasks.BsonFolderImportTask;
import app.tasks.CollectionImportTask;
import app.tasks.CsvImportTask;
import app.tasks.DataMaskingTask;
import app.tasks.DcsTask;
import app.tasks.ExportTask;
import app.tasks.FolderTask;
import app.tasks.IntelliShellScriptTask;
import app.tasks.JsonImportTask;
import app.tasks.MigrationFromSqlTask;
import app.tasks.MigrationToSqlTask;
import app.tasks.ReschemaTask;
import app.tasks.SqlImportTask;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.ui.TaskType;
import t3.dataman.gui.reschema.ReschemaJob;
import t3.utils.migration.MigrationFromSqlJob;
import t3.utils.prefs.PropertyStoreManager;

/**
 * Creates new, empty tasks and adds them to the {@link TaskStore}; their jobs are set up in their editors.
 */
public final class TaskFactory {

	private static final TaskFactory INSTANCE = new TaskFactory();

	public static TaskFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates a task of the type last chosen in the New Task dialog (JSON import before any choice).
	 */
	public Task create(UUID folderId, String name) throws IOException {
		// No stored choice, or an empty one, falls back to JSON import. A stored name that matches
		// no TaskType constant makes valueOf throw IllegalArgumentException.
		String lastSelected = PropertyStoreManager.getInstance().getStore("newTaskDialog").getProperty("lastSelected");
		return create(lastSelected == null || lastSelected.isEmpty() ? TaskType.JSON_IMPORT : TaskType.valueOf(lastSelected), folderId, name);
	}

	/**
	 * Creates a task at the end of a folder and saves it.
	 *
	 * @param folderId the folder, or null for the root
	 * @throws IOException when the tasks cannot be saved
	 */
	public Task create(TaskType type, UUID folderId, String name) throws IOException {
		Task task = newTask(type, name);
		TaskStore.getInstance().add(task, folderId);
		return task;
	}

	private Task newTask(TaskType type, String name) {
		// A null type throws NullPointerException here, at the enum switch.
		switch (type) {
			case FOLDER:
				return new FolderTask(name);
			case COLLECTION_IMPORT:
				return new CollectionImportTask(name);
			case CSV_IMPORT:
				return new CsvImportTask(name);
			case DCS:
				return new DcsTask(name);
			case JSON_IMPORT:
				return new JsonImportTask(name);
			case SQL_IMPORT:
				return new SqlImportTask(name);
			case MIGRATION_FROM_SQL:
				// Migration and reschema tasks start from a job built from an empty map.
				return MigrationFromSqlTask.create(name, MigrationFromSqlJob.fromMap(new HashMap()));
			case MIGRATION_TO_SQL:
				return new MigrationToSqlTask(name);
			case BSON_FOLDER_IMPORT:
				return new BsonFolderImportTask(name);
			case BSON_ARCHIVE_IMPORT:
				return new BsonArchiveImportTask(name, null, null, null);
			case EXPORT:
				return new ExportTask(name);
			case RESCHEMA:
				return new ReschemaTask(name, new ReschemaJob(new HashMap()));
			case DATA_MASKING:
				return new DataMaskingTask(name);
			case INTELLISHELL_SCRIPT:
				return new IntelliShellScriptTask(name);
			// Types without a case here are refused rather than created half-formed.
			default:
				throw new IllegalArgumentException("Tasks of type " + type + " are not created by users");
		}
	}
}
