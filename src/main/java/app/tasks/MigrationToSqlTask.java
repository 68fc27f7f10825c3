package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;

/**
 * Migration from MongoDB to SQL: its job is kept as the saved map.
 */
public class MigrationToSqlTask extends MapJobTask {

  public MigrationToSqlTask(String name, Map job) {
    super(name, job);
  }

  public MigrationToSqlTask(String name) {
    // A new task starts with an empty, mutable job map.
    this(name, emptyJob());
  }

  /**
   * Private, so a saved task is read only through fromMap.
   */
  private MigrationToSqlTask(Map map) {
    super(map);
  }

  protected static MigrationToSqlTask fromMap(Map map) {
    return new MigrationToSqlTask(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.MIGRATION_TO_SQL;
  }

  @Override
  public Task copy() {
    // copyJob gives the copy a deep copy of the job map.
    return new MigrationToSqlTask(getName(), copyJob());
  }
}
