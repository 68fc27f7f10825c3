/*
 * On each selection event, the stage controller selects the row whose index comes from the bound
 * result item, which must be non-null.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectRowOnClickListener extends SelectionAdapter {
  final StageController owner;
  final ResultItem item;
  SelectRowOnClickListener(StageController owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    owner.selectRow(item.getIndex());
  }

}
