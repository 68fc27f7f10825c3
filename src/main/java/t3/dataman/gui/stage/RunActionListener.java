/*
 * On each selection, runs the action holder's current runnable, read at event time; a null
 * runnable is skipped.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunActionListener extends SelectionAdapter {
  final ActionHolder action;
  RunActionListener(ActionHolder action) {
    this.action=action;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    if(action.runnable!=null) action.runnable.run();
  }

}
