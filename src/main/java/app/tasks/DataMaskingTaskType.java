/*
 * Persistence handler that holds a DataMaskingTask and always reports the fixed type name
 * DataMaskingTask.
 */
package app.tasks;

import t3.utils.persistence.TypedPersistenceHandler;

class DataMaskingTaskType extends TypedPersistenceHandler {
  final DataMaskingTask task;

  DataMaskingTaskType(DataMaskingTask task) {
    this.task = task;
  }

  @Override
  public String getType() {
    return "DataMaskingTask";
  }
}
