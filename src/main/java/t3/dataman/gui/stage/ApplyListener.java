/*
 * Forwards each widget selection to the stage controller's apply() call; nothing from the event
 * itself is read.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener extends SelectionAdapter {
  final StageController controller;
  ApplyListener(StageController controller) {
    this.controller=controller;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    controller.apply();
  }

}
