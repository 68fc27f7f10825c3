/*
 * Mutable holder that groups the start and end DateTime widgets of a time range with a label, so
 * these controls can be passed around together. The fields can be reached directly within the
 * package as well as through the accessors.
 */
package app.tasks;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class TimeRangeHolder {
  DateTime startTime;
  DateTime endTime;
  Label label;

  public DateTime getStartTime() {
    return startTime;
  }

  public void setStartTime(DateTime startTime) {
    this.startTime = startTime;
  }

  public DateTime getEndTime() {
    return endTime;
  }

  public void setEndTime(DateTime endTime) {
    this.endTime = endTime;
  }

  public Label getLabel() {
    return label;
  }

  public void setLabel(Label label) {
    this.label = label;
  }
}
