package app.tasks;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import t3.utils.export.TransferJob;
import t3.utils.export.unit.ExportUnit;

/**
 * Tasks backed by an export job; the connection of the job's first unit is the one the task refers
 * to.
 */
public abstract class ExportBasedTask extends Task {

  protected TransferJob transferJob;

  /**
   * The map constructor leaves transferJob null, so a subclass must set it before getConnectionIds or
   * getConnectionId is called.
   */
  ExportBasedTask(String name, TransferJob transferJob) {
    super(name);
    this.transferJob = transferJob;
  }

  protected ExportBasedTask(Map map) {
    super(map);
  }

  @Override
  public List getConnectionIds() {
    // With no units the task refers to no connection: an empty list here, null from getConnectionId.
    if (transferJob.getUnits().isEmpty()) {
      return ImmutableList.of();
    }
    // A unit without a connection id refers to a missing connection (ImmutableList refuses null).
    return Collections.singletonList(((ExportUnit) transferJob.getUnits().get(0)).getConnection().getId());
  }

  public UUID getConnectionId() {
    if (transferJob.getUnits().isEmpty()) {
      return null;
    }
    return ((ExportUnit) transferJob.getUnits().get(0)).getConnection().getId();
  }

  /** A task backed by a job with incremental units uses incremental execution. */
  @Override
  public boolean usesIncrementalExecution() {
    return hasIncrementalJob();
  }

  public abstract boolean hasIncrementalJob();

  public abstract String getTitle();

  public abstract List getJobUnits();

}
