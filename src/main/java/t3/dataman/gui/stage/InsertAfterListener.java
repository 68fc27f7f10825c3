/*
 * Asks the owner's view model to select the index after the bound item, passing true; an item at
 * index 2 selects 3, and a null item does nothing.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InsertAfterListener extends SelectionAdapter {
  final ResultsPanelHolder owner;
  final ResultItem item;
  InsertAfterListener(ResultsPanelHolder owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    if(item!=null) {
      owner.view.model.select(item.getIndex()+1,true);
    }
  }

}
