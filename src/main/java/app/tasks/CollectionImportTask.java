/*
 * Defines the task that imports from another collection. It is a TransferJob task that takes its
 * saving, unit limits and running from ExportJobTask and, unlike the plain import tasks, returns a
 * persistence handler that wraps itself.
 */
package app.tasks;

import java.util.Collections;
import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.export.TransferJob;
import t3.utils.persistence.PersistenceHandler;

/**
 * Import from another collection: a task on a {@link TransferJob}.
 */
public class CollectionImportTask extends ExportJobTask {

  public CollectionImportTask(String name, TransferJob job) {
    super(name, job);
  }

  public CollectionImportTask(String name) {
    // A new task starts with a job of no units.
    this(name, new TransferJob(Collections.emptyList()));
  }

  CollectionImportTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.COLLECTION_IMPORT;
  }

  @Override
  public String getTitle() {
    return "Import from another collection";
  }

  @Override
  public Task copy() {
    return new CollectionImportTask(getName(), transferJob.copy());
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // A new wrapper holding this task is built on each call.
    return new CollectionImportTaskWrapper(this);
  }
}
