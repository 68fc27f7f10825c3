/*
 * Shared base of the TransferJob import and export tasks. It reads and writes the job with a
 * version check, opens the task editor and runs the job through the main window. Before running or
 * scheduling, it checks the job's number of units against the license. The subclasses shown add
 * their type, title and copy, and some add a persistence handler.
 */
package app.tasks;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import app.tasks.ui.TaskLicenseChecks;
import app.tasks.ui.TaskPermission;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.export.TransferJob;
import t3.utils.persistence.PersistenceHandler;

/**
 * An import or export task whose job is saved under "job" beside the version. Each unit of the job counts against
 * the usage limit.
 */
public abstract class ExportJobTask extends ExportBasedTask {

  private static final int VERSION = 1;

  ExportJobTask(String name, TransferJob job) {
    super(name, job);
  }

  ExportJobTask(Map map) {
    super(map);
    int version = (int) map.get("version");
    // A map saved with any other version is refused with an exception. A missing version fails at
    // the cast.
    if (version != VERSION) {
      throw new IllegalArgumentException("Version " + version + " is not supported.");
    }
    // The job is rebuilt from the map that toMap stored under "job".
    transferJob = new TransferJob((Map) map.get("job"));
  }

  /**
   * Replaces the task's job, as its editor built it.
   */
  public void setTransferJob(TransferJob job) {
    transferJob = job;
  }

  @Override
  public void openEditor(EditorLauncher editorLauncher) {
    TaskEditorManager.getInstance().openEditor(editorLauncher, this);
  }

  @Override
  public boolean canExecute(Shell shell) {
    // The count of units is what gets checked. For example, a job of 3 units passes only when the
    // edition allows 3 for job execution.
    return TaskLicenseChecks.checkUnitLimit(shell, transferJob.getUnits().size(), TaskPermission.JOB_EXECUTION);
  }

  @Override
  public boolean canSchedule(Shell shell) {
    // TaskScheduler calls this with a null shell when deciding whether to run a scheduled task.
    return TaskLicenseChecks.checkUnitLimit(shell, transferJob.getUnits().size(), TaskPermission.JOB_SCHEDULING);
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    if (isRunnable()) {
      AppWindow.getInstance().runJob(transferJob, startScheduledExecution);
    }
  }

  @Override
  public String getDescription() {
    // For a CSV import of two units, this reads "Import CSV", then a blank line, then "2 unit(s)".
    return getTitle() + "\n\n" + transferJob.getUnits().size() + " unit(s)";
  }

  /** No unit of these jobs runs incrementally. */
  @Override
  public boolean hasIncrementalJob() {
    return false;
  }

  @Override
  public List getJobUnits() {
    return transferJob.getUnits();
  }

  @Override
  protected Map toMap() {
    Map map = super.toMap();
    map.put("version", VERSION);
    map.put("job", transferJob.toMap());
    return map;
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // Returning null makes TaskStore.save write toMap. Subclasses with their own handler override
    // this.
    return null;
  }
}
