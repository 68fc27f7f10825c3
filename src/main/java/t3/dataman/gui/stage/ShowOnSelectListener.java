/*
 * Calls setEnabled(true) on the stage controller for every selection event; this listener has no
 * path that disables the controller.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowOnSelectListener extends SelectionAdapter {
  final StageController owner;
  ShowOnSelectListener(StageController owner) {
    this.owner=owner;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.setEnabled(true);
  }

}
