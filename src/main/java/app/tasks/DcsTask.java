/*
 * Defines the Data Compare and Sync task around one ComparisonConfig, which the editor replaces
 * through setComparisonConfig and a run wraps in a ComparisonJob. Saved tasks are read back by the
 * config's version: version 1 takes its connection ids from the outer map, and any other version
 * reads everything from the config. The ids the task reports come from the source and target sides
 * of the config.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.tasks.ui.TaskType;
import t3.comparison.CollectionConfig;
import t3.comparison.CompareMode;
import t3.comparison.ComparisonConfig;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.datacompare.ComparisonJob;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.persistence.PersistenceHandler;

/**
 * Data Compare and Sync: the task holds the settings of one comparison, saved under "comparisonConfig". A
 * version-1 config holds no connections: their ids are saved beside it, under "sourceConnectionId" and
 * "targetConnectionId".
 */
public class DcsTask extends Task {

  private ComparisonConfig comparisonConfig;

  public DcsTask(String name, ComparisonConfig comparisonConfig) {
    super(name);
    this.comparisonConfig = comparisonConfig;
  }

  /**
   * A new task: no collections chosen, matched on _id, all fields compared.
   */
  public DcsTask(String name) {
    // The two sides are built as separate CollectionConfig objects with the same blank values, so
    // they never share one object.
    this(name, new ComparisonConfig(new CollectionConfig(null, "", "", ""), new CollectionConfig(null, "", "", ""),
        true, null, CompareMode.ALL_FIELDS, null, null, ComparisonConfig.DEFAULT_BATCH_SIZE, false, false, ComparisonConfig.DEFAULT_FLOAT_TOLERANCE, true));
  }

  DcsTask(Map map) {
    super(map);
    Map config = (Map) map.get("comparisonConfig");
    // The version is read from the config's own "VERSION" key. Only 1 needs the ids saved beside
    // the config, and every other value is read by fromMapV2 alone.
    if ((int) config.get("VERSION") == 1) {
      // Both ids must be present as UUID strings here, or UUID.fromString throws and the task is
      // not built.
      comparisonConfig = ComparisonConfig.fromMap(config, UUID.fromString((String) map.get("sourceConnectionId")),
          UUID.fromString((String) map.get("targetConnectionId")));
    } else {
      comparisonConfig = ComparisonConfig.fromMapV2(config);
    }
  }

  public ComparisonConfig getComparisonConfig() {
    return comparisonConfig;
  }

  public void setComparisonConfig(ComparisonConfig comparisonConfig) {
    this.comparisonConfig = comparisonConfig;
  }

  @Override
  public TaskType getJobType() {
    return TaskType.DCS;
  }

  @Override
  public List<UUID> getConnectionIds() {
    List<UUID> ids = new ArrayList<>();
    // The source is checked before the target, so the list holds zero, one or two ids in that
    // order. When both sides use the same connection, its id appears twice.
    for (CollectionConfig side : new CollectionConfig[] { comparisonConfig.getSourceConfig(), comparisonConfig.getTargetConfig() }) {
      if (side.getConnectionId() != null) {
        ids.add(side.getConnectionId());
      }
    }
    return ids;
  }

  @Override
  public void openEditor(EditorLauncher editorLauncher) {
    TaskEditorManager.getInstance().openEditor(editorLauncher, this);
  }

  @Override
  public void execute(boolean startScheduledExecution) {
    // Nothing runs when isRunnable is false. The flag is passed on unchanged, and TaskScheduler
    // passes true.
    if (isRunnable()) {
      AppWindow.getInstance().runJob(new ComparisonJob(comparisonConfig), startScheduledExecution);
    }
  }

  @Override
  public String getDescription() {
    return getJobType().getDescription();
  }

  @Override
  protected Map toMap() {
    Map map = super.toMap();
    // The config's map goes under the key that the map constructor reads back.
    map.put("comparisonConfig", comparisonConfig.toMap());
    return map;
  }

  @Override
  public PersistenceHandler getPersistenceHandler() {
    // With no handler, TaskStore.save writes this task's toMap result.
    return null;
  }

  @Override
  public Task copy() {
    // The copy keeps the name and is built on comparisonConfig.copy() rather than on this config
    // object.
    return new DcsTask(getName(), comparisonConfig.copy());
  }
}
