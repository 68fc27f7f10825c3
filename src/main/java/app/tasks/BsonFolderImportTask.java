/*
 * Defines the task that imports a mongodump folder. It is a TransferJob task that takes its
 * saving, unit checks and running from ExportJobTask, and adds only its type, title and copy.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;

/**
 * Import mongodump folder: a task on a {@link TransferJob}.
 */
public class BsonFolderImportTask extends ExportJobTask {

  public BsonFolderImportTask(String name, TransferJob job) {
    super(name, job);
  }

  public BsonFolderImportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  BsonFolderImportTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.BSON_FOLDER_IMPORT;
  }

  @Override
  public String getTitle() {
    return "Import mongodump folder";
  }

  @Override
  public Task copy() {
    // The copy keeps the name and is built on transferJob.copy() rather than on this task's job
    // object.
    return new BsonFolderImportTask(getName(), transferJob.copy());
  }
}
