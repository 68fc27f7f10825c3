/*
 * Reloads through the stage controller's reload() on each widget selection, without looking at the
 * event's contents.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadListener extends SelectionAdapter {
  final StageController owner;
  ReloadListener(StageController owner) {
    this.owner=owner;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.reload();
  }

}
