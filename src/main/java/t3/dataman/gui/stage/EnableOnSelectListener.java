/*
 * Enables the stage controller by calling setEnabled(true) on every selection event; this listener
 * never passes false.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableOnSelectListener extends SelectionAdapter {
  final StageController controller;
  EnableOnSelectListener(StageController controller) {
    this.controller=controller;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    controller.setEnabled(true);
  }

}
