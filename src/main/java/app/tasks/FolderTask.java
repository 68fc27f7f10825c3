/*
 * Task that only serves as a container in the task tree, with job and item type FOLDER. Opening an
 * editor and executing do nothing, and copy, description and persistence handler all return null.
 */
package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;
import t3.items.ItemType;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.persistence.PersistenceHandler;

public class FolderTask extends Task implements DescribedTask {

  public FolderTask(String name) {
    super(name);
  }

  protected FolderTask(Map map) {
    super(map);
  }

  @Override
  public Task copy() {
    return null;
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  public void openEditor(EditorLauncher editorLauncher) {
    // nothing
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    // nothing
  }

  @Override
  public TaskType getJobType() {
    return TaskType.FOLDER;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    return null;
  }

  @Override
  public ItemType getItemType() {
    // The item type is the job type, TaskType.FOLDER.
    return getJobType();
  }
}
