/*
 * Defines the built-in folder of local resources, built only from a saved map and reporting itself
 * as built in.
 */
package app.tasks;

import java.util.Map;

import app.tasks.ui.TaskType;

/**
 * The built-in folder of local resources.
 */
public class LocalResourcesNode extends FolderTask {

  LocalResourcesNode(Map map) {
    super(map);
  }

  @Override
  public TaskType getJobType() {
    return TaskType.LOCALRESOURCESNODE;
  }

  @Override
  public boolean isBuiltIn() {
    return true;
  }
}
