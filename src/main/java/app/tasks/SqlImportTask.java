/*
 * Defines the task that imports from a SQL database. It is a TransferJob task whose saving, unit
 * checks and running come from ExportJobTask, and it adds its type, title and copy.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;

/**
 * Import from a SQL database: a task on a {@link TransferJob}.
 */
public class SqlImportTask extends ExportJobTask {

  public SqlImportTask(String name, TransferJob job) {
    super(name, job);
  }

  public SqlImportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  SqlImportTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.SQL_IMPORT;
  }

  @Override
  public String getTitle() {
    return "Import from a SQL database";
  }

  @Override
  public Task copy() {
    // The copy keeps the name and is built on transferJob.copy().
    return new SqlImportTask(getName(), transferJob.copy());
  }
}
