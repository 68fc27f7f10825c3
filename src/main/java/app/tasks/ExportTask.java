/*
 * Defines the export task, a TransferJob task with its own type, title and copy. Loading goes
 * through the static fromMap, because the map constructor is private.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;

/**
 * Export: a task on an {@link TransferJob}.
 */
public class ExportTask extends ExportJobTask {

  public ExportTask(String name, TransferJob job) {
    super(name, job);
  }

  public ExportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  private ExportTask(Map map) {
    super(map);
  }

  protected static ExportTask fromMap(Map map) {
    // This factory is the only way to reach the private map constructor from outside the class.
    return new ExportTask(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.EXPORT;
  }

  @Override
  public String getTitle() {
    return "Export";
  }

  @Override
  public Task copy() {
    return new ExportTask(getName(), transferJob.copy());
  }
}
