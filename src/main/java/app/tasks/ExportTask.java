package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.ExportJob;

/**
 * Export: a task on an {@link ExportJob}.
 */
public class ExportTask extends ExportJobTask {

  public ExportTask(String name, ExportJob job) {
    super(name, job);
  }

  public ExportTask(String name) {
    this(name, new ExportJob(Collections.emptyList()));
  }

  private ExportTask(Map map) {
    super(map, ExportJob::new);
  }

  protected static ExportTask fromMap(Map map) {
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
    return new ExportTask(getName(), exporter.copy());
  }
}
