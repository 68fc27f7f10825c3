package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;

/**
 * An IntelliShell script: its job is kept as the saved map.
 */
public class IntelliShellScriptTask extends MapJobTask {

  public IntelliShellScriptTask(String name, Map job) {
    super(name, job);
  }

  public IntelliShellScriptTask(String name) {
    this(name, emptyJob());
  }

  private IntelliShellScriptTask(Map map) {
    super(map);
  }

  protected static IntelliShellScriptTask fromMap(Map map) {
    return new IntelliShellScriptTask(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.INTELLISHELL_SCRIPT;
  }

  @Override
  public Task copy() {
    return new IntelliShellScriptTask(getName(), copyJob());
  }
}
