/*
 * Calls reload() on the stage controller whenever its widget is selected; the selection event
 * itself is not read.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
  final StageController owner;
  RefreshListener(StageController owner) {
    this.owner=owner;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.reload();
  }

}
