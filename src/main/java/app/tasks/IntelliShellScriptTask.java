/*
 * Defines the IntelliShell script task. It keeps a ScriptJob object for running and describing,
 * and the same job as a map in MapJobTask's job field for saving. The constructors and
 * setScriptJob set the two together.
 */
package app.tasks;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import app.tasks.ui.TaskType;
import t3.dataman.gui.intelliShell.jobs.ScriptJob;
import t3.dataman.gui.intelliShell.jobs.ScriptJobUnit;
import t3.dataman.ui.AppWindow;

/**
 * An IntelliShell script: a {@link ScriptJob}, saved as its map under "job".
 */
public class IntelliShellScriptTask extends MapJobTask {

  private ScriptJob scriptJob;

  public IntelliShellScriptTask(String name, ScriptJob job) {
    // The map is taken from the job when the task is built, so later changes must go through
    // setScriptJob to reach the saved map.
    super(name, job.toMap());
    this.scriptJob = job;
  }

  public IntelliShellScriptTask(String name) {
    this(name, new ScriptJob(UUID.randomUUID()));
  }

  private IntelliShellScriptTask(Map map) {
    super(map);
    // A saved task rebuilds its ScriptJob from the map that MapJobTask has just read.
    scriptJob = new ScriptJob(job);
  }

  protected static IntelliShellScriptTask fromMap(Map map) {
    return new IntelliShellScriptTask(map);
  }

  public ScriptJob getScriptJob() {
    return scriptJob;
  }

  public void setScriptJob(ScriptJob scriptJob) {
    this.scriptJob = scriptJob;
    // Refreshing the map here makes toMap save the script that was just set.
    job = scriptJob.toMap();
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    if (isRunnable()) {
      AppWindow.getInstance().runJob(scriptJob, startScheduledExecution);
    }
  }

  /**
   * @return each script's source connection and target folder
   */
  @Override
  public String getDescription() {
    // Units are joined with a blank line between them. A job with no units gives an empty string.
    return scriptJob.getUnits().stream().map(ScriptJobUnit::describe).collect(Collectors.joining("\n\n"));
  }

  @Override
  public TaskType getJobType() {
    return TaskType.INTELLISHELL_SCRIPT;
  }

  @Override
  public Task copy() {
    // The copy keeps the name and is built on scriptJob.duplicate(), whose map the new task then
    // takes.
    return new IntelliShellScriptTask(getName(), scriptJob.duplicate());
  }
}
