/*
 * Base of the tasks whose job is a plain map. The map is read and written unchanged under "job"
 * with a version check, handed to the main window to run, and copied through an XML round trip
 * when a task is copied.
 */
package app.tasks;

import java.util.HashMap;
import java.util.Map;

import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.utils.XmlSupport;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.persistence.PersistenceHandler;

/**
 * A task whose job is kept as its saved map, under "job" beside the version.
 */
public abstract class MapJobTask extends Task {

  private static final int VERSION = 1;

  protected Map job;

  MapJobTask(String name, Map job) {
    super(name);
    this.job = job;
  }

  MapJobTask(Map map) {
    super(map);
    // Any version other than 1 throws, and a missing version fails at the cast, so the task is not
    // read.
    int version = (int) map.get("version");
    if (version != VERSION) {
      throw new IllegalArgumentException("Version " + version + " is not supported.");
    }
    job = (Map) map.get("job");
  }

  /**
   * @return a deep copy of the job map
   */
  protected Map copyJob() {
    // Writing the map to XML and reading it back gives nested maps and lists that this task does
    // not share, so editing a copy leaves the original alone.
    return (Map) XmlSupport.getSerializer().fromXML(XmlSupport.getSerializer().toXML(job));
  }

  @Override
  public void openEditor(EditorLauncher editorLauncher) {
    TaskEditorManager.getInstance().openEditor(editorLauncher, this);
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    if (isRunnable()) {
      AppWindow.getInstance().runJob(job, startScheduledExecution);
    }
  }

  @Override
  public String getDescription() {
    return getJobType().getDescription();
  }

  @Override
  protected Map toMap() {
    Map map = super.toMap();
    map.put("version", VERSION);
    // The job map object itself is stored, not a copy.
    map.put("job", job);
    return map;
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // With no handler, TaskStore.save writes toMap.
    return null;
  }

  static Map emptyJob() {
    // Each call makes a new mutable HashMap, so new tasks never share a job map.
    return new HashMap();
  }
}
