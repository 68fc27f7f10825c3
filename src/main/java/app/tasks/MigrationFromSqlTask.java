/*
 * Task that runs a migration from SQL by holding a MigrationFromSqlJob and handing it to the
 * application window. It can be built from a name and job, from a versioned map written by toMap,
 * or from saved state data. That state data wraps the map together with the job's source and
 * target connection infos. The job's item count drives the license unit-limit checks for running
 * and scheduling, and the job's referenced id is the task's connection id.
 */
package app.tasks;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.tasks.ui.TaskLicenseChecks;
import app.tasks.ui.TaskPermission;
import app.tasks.ui.TaskType;
import t3.common.core.env.RuntimeCheck;
import t3.dataman.gui.dialogs.NoticeDialog;
import t3.dataman.ui.TaskEditorManager;
import t3.items.ItemType;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionManager;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.migration.MigrationFromSqlJob;
import t3.utils.persistence.PersistenceHandler;
import t3.utils.state.StateContext;
import t3.dataman.ui.AppWindow;

public final class MigrationFromSqlTask extends Task {

  /**
   * Format version that toMap writes and the map constructor insists on; a map with any other
   * version throws IllegalArgumentException.
   */
  private static final int VERSION = 1;
  private MigrationFromSqlJob migrationJob;
  private static final String TYPE_NAME = "MigrationFromSqlTask";

  public static MigrationFromSqlTask create(String name, MigrationFromSqlJob migrationJob) {
    return new MigrationFromSqlTask(name, migrationJob);
  }

  private MigrationFromSqlTask(String name, MigrationFromSqlJob migrationJob) {
    super(name);
    this.migrationJob = migrationJob;
  }

  protected static MigrationFromSqlTask fromMap(Map map) {
    return new MigrationFromSqlTask(map);
  }

  private MigrationFromSqlTask(Map map) {
    super(map);

    // Casting the Object to int unboxes an Integer, so a map without a version entry throws
    // NullPointerException here.
    int version = (int) map.get("version");
    if (version == VERSION) {
      migrationJob = MigrationFromSqlJob.fromMap((Map) map.get("migrationFromSqlJob"));
    } else {
      throw new IllegalArgumentException("Version " + version + " is not supported.");
    }
  }

  @Override
  public TaskType getJobType() {
    return TaskType.MIGRATION_FROM_SQL;
  }

  // restores a task from its saved state data
  private MigrationFromSqlTask(TaskStateData storage, StateContext resolver) {
    // The task is first rebuilt from its saved map, then the connection infos that toStorage keeps
    // beside that map are put back on the job.
    this((Map) storage.get("migrationFromSqlTaskMap"));

    migrationJob.setSourceConnectionInfo((SqlConnectionInfo) storage.get("sourceSqlConnectionInfo"));
    migrationJob.setTargetConnectionInfo((ConnectionInfo) storage.get("targetMongoConnectionInfo"));
  }

  /** Restores a task from the state that {@link #toStorage()} saved. */
  static MigrationFromSqlTask fromStorage(TaskStateData storage) {
    return new MigrationFromSqlTask(storage, null);
  }

  public MigrationFromSqlJob getMigrationJob() {
    return migrationJob.copy();
  }

  /** Replaces the task's job, as its editor sets it. */
  public void setMigrationJob(MigrationFromSqlJob migrationJob) {
    this.migrationJob = migrationJob;
  }

  @Override
  public boolean hasAllConnections() {
    // Besides the base checks, a connection must be registered under the job's connection id.
    return super.hasAllConnections() && ConnectionManager.getInstance().getConnection(migrationJob.getConnectionId()) != null;
  }

  @Override
  public List getConnectionIds() {
    // A null referenced id gives an empty list, because ImmutableList.of rejects null elements.
    if (migrationJob.getReferencedId() == null) {
      return ImmutableList.of();
    }
    return ImmutableList.of(migrationJob.getReferencedId());
  }

  @Override
  public void openEditor(EditorLauncher editorLauncher) {
    // The editor opens only for a runnable task; otherwise the call does nothing.
    if (isRunnable()) {
      TaskEditorManager.getInstance().openEditor(editorLauncher, this);
    }
  }

  @Override
  public void showLimitWarningIfNeeded(Shell shell) {
    if (RuntimeCheck.isActive()) {
      NoticeDialog.show(shell);
    }
  }

  @Override
  public boolean canExecute(Shell shell) {
    // The job's item count is the unit count checked against the license limit for execution, and
    // the check's result decides whether execution may go ahead.
    return TaskLicenseChecks.checkUnitLimit(shell, migrationJob.getItems().size(),
        TaskPermission.JOB_EXECUTION);
  }

  @Override
  public boolean canSchedule(Shell shell) {
    return TaskLicenseChecks.checkUnitLimit(shell, migrationJob.getItems().size(),
        TaskPermission.JOB_SCHEDULING);
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    try {
      // Any exception from starting the job is logged and not rethrown, so the caller gets no sign
      // of the failure.
      AppWindow.getInstance()
          .runJob(migrationJob, startScheduledExecution);
    } catch (Exception e) {
      Logger.error(e, "Error when executing migration from SQL");
    }
  }

  @Override
  protected Map<String, Object> toMap() {
    Map<String, Object> map = super.toMap();
    // The map constructor reads this entry back and rejects any other value.
    map.put("version", VERSION);
    map.put("migrationFromSqlJob", migrationJob.toMap(true));

    return map;
  }

  public MigrationFromSqlTask reloadAsMigrationTask() {
    // The same task with the same id, read back from its saved map.
    return (MigrationFromSqlTask) super.reload();
  }

  @Override
  public Task copy() {
    // A new task with the same name and a duplicated job.
    return new MigrationFromSqlTask(getName(), migrationJob.duplicate());
  }

  @Override
  public String getDescription() {
    return migrationJob.getDescription();
  }

  public static String getSubordinateStateKey() {
    return "migrationFromSqlTask";
  }

  public TaskStateData toStorage() {
    TaskStateData map = new TaskStateData();
    // Connection infos are stored only when set, under the same keys the storage constructor reads
    // back.
    map.put("migrationFromSqlTaskMap", toMap());
    if (migrationJob.getSourceConnectionInfo() != null) {
      map.put("sourceSqlConnectionInfo", migrationJob.getSourceConnectionInfo());
    }
    if (migrationJob.getTargetConnectionInfo() != null) {
      map.put("targetMongoConnectionInfo", migrationJob.getTargetConnectionInfo());
    }
    return map;
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // Each call builds a new TaskStateData, so the handler is a snapshot of the task at that
    // moment.
    return toStorage();
  }

  @Override
  public ItemType getItemType() {
    return getJobType();
  }
}
