/*
 * Passes its bound result item, fixed at construction and not null-checked, to the stage
 * controller's activate() on each selection.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemActionListener extends SelectionAdapter {
  final StageController owner;
  final ResultItem item;
  ItemActionListener(StageController owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.activate(item);
  }

}
