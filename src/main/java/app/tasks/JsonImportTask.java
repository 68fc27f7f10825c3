/*
 * Defines the JSON import task. It is a TransferJob task that relies on ExportJobTask for saving,
 * unit checks and running, and adds its type, title and copy.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;

/**
 * Import JSON: a task on a {@link TransferJob}.
 */
public class JsonImportTask extends ExportJobTask {

  public JsonImportTask(String name, TransferJob job) {
    super(name, job);
  }

  public JsonImportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  JsonImportTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.JSON_IMPORT;
  }

  @Override
  public String getTitle() {
    return "Import JSON";
  }

  @Override
  public Task copy() {
    return new JsonImportTask(getName(), transferJob.copy());
  }
}
