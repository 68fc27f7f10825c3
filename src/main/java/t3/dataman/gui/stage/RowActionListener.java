/*
 * On selection, runs the stage controller's row action for the bound item's index; the item must
 * be non-null, since getIndex() is called without a check.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RowActionListener extends SelectionAdapter {
  final StageController owner;
  final ResultItem item;
  RowActionListener(StageController owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.runRow(item.getIndex());
  }

}
