package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;

/**
 * Data Compare and Sync: its job is kept as the saved map.
 */
public class DcsTask extends MapJobTask {

  public DcsTask(String name, Map job) {
    super(name, job);
  }

  public DcsTask(String name) {
    this(name, emptyJob());
  }

  DcsTask(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.DCS;
  }

  @Override
  public Task copy() {
    return new DcsTask(getName(), copyJob());
  }
}
