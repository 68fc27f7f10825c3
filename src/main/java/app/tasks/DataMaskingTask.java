/*
 * Defines the data masking task, whose job stays the plain map kept by MapJobTask. It adds its
 * type, a copy on a separately copied map, and its own persistence handler.
 */
package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;
import t3.utils.persistence.PersistenceHandler;

/**
 * Data masking: its job is kept as the saved map.
 */
public class DataMaskingTask extends MapJobTask {

  public DataMaskingTask(String name, Map job) {
    super(name, job);
  }

  public DataMaskingTask(String name) {
    // Each new task gets its own empty, mutable job map.
    this(name, emptyJob());
  }

  DataMaskingTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.DATA_MASKING;
  }

  @Override
  public Task copy() {
    return new DataMaskingTask(getName(), copyJob());
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    return new DataMaskingTaskType(this);
  }
}
