/*
 * Defines the CSV import task. It is a TransferJob task whose saving, unit checks and running come
 * from ExportJobTask, with its own type, title, copy and a persistence handler wrapping itself.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;
import t3.utils.persistence.PersistenceHandler;

/**
 * Import CSV: a task on a {@link TransferJob}.
 */
public class CsvImportTask extends ExportJobTask {

  public CsvImportTask(String name, TransferJob job) {
    super(name, job);
  }

  public CsvImportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  CsvImportTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.CSV_IMPORT;
  }

  @Override
  public String getTitle() {
    return "Import CSV";
  }

  @Override
  public Task copy() {
    return new CsvImportTask(getName(), transferJob.copy());
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // A new wrapper holding this task is built on each call.
    return new CsvImportTaskWrapper(this);
  }
}
