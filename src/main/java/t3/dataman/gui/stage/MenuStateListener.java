package t3.dataman.gui.stage;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.ActionMenuItem;

class MenuStateListener extends MenuAdapter {
  final ActionMenuItem first,second;
  final ResultsView view;
  MenuStateListener(ResultsView view,ActionMenuItem first,ActionMenuItem second) {
    this.view=view;
    this.first=first;
    this.second=second;
  }
  @Override
  public void menuShown(final MenuEvent menuEvent) {
    // Both items share one rule: enabled only while a row is selected.
    ResultItem item=view.selectedItem();
    first.setEnabled(item!=null);
    second.setEnabled(item!=null);
  }

}
