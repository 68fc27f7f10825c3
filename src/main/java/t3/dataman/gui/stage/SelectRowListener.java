/*
 * On selection, asks the stage controller to select the row at the bound item's index; the item
 * must not be null, as getIndex() is called unchecked.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectRowListener extends SelectionAdapter {
  final StageController owner;
  final ResultItem item;
  SelectRowListener(StageController owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.selectRow(item.getIndex());
  }

}
