/*
 * Each time the context menu is shown, enables the insert and remove items only when the view has
 * a selected result item, and disables both otherwise.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.ActionMenuItem;

class MenuStateListener extends MenuAdapter {
  final ActionMenuItem insertItem,removeItem;
  final ResultsView view;
  MenuStateListener(ResultsView view,ActionMenuItem insertItem,ActionMenuItem removeItem) {
    this.view=view;
    this.insertItem=insertItem;
    this.removeItem=removeItem;
  }
  @Override
  public void menuShown(final MenuEvent menuEvent) {
    ResultItem item=view.selectedItem();
    insertItem.setEnabled(item!=null);
    removeItem.setEnabled(item!=null);
  }

}
