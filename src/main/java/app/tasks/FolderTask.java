package app.tasks;

import java.util.Map;

import t3.model.ModelKind;
import t3.tasks.support.TaskType;
import t3.utils.state.StateData;
import t3.dataman.ui.AppWindow;

/**
 * A folder only holds other tasks, so it cannot be opened or executed and has no description or
 * saved state data.
 */
public class FolderTask extends Task {

  protected FolderTask(String name) {
    super(name);
  }

  protected FolderTask(Map map) {
    super(map);
  }

  @Override
  public Task duplicate() {
    // Returns null, so callers must not treat a folder as something they can duplicate.
    return null;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public void open(AppWindow window) {
    // nothing
  }

  @Override
  public void execute(boolean inForeground) {
    // nothing
  }

  @Override
  public TaskType getTaskType() {
    return TaskType.FOLDER;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public StateData toData() {
    // Returns null: a folder has no state data of its own to save.
    return null;
  }

  @Override
  public ModelKind getModel() {
    return getTaskType();
  }
}
