/*
 * On selection, removes the bound result item from the owner's view model; when the item is null
 * the selection does nothing.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveItemListener extends SelectionAdapter {
  final ResultsPanelHolder owner;
  final ResultItem item;
  RemoveItemListener(ResultsPanelHolder owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    if(item!=null)
      owner.view.model.remove(item);
  }

}
