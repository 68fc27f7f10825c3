/*
 * Handles a selection by adding the bound result item to the owner's view model, but only when the
 * item is non-null and the model's canAdd() allows it.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddIfAllowedListener extends SelectionAdapter {
  final ResultsPanelHolder owner;
  final ResultItem item;
  AddIfAllowedListener(ResultsPanelHolder owner,ResultItem item) {
    this.owner=owner;
    this.item=item;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    if(item!=null) {
      if(owner.view.model.canAdd()) {
        owner.view.model.add(item);
      }
    }
  }

}
