/*
 * Flips the view's collapsed state on each selection by reading the current collapsed field and
 * setting its opposite, then refreshes the view.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleCollapseListener extends SelectionAdapter {
  final EditableToggleView view;
  ToggleCollapseListener(EditableToggleView view) {
    this.view=view;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    view.setCollapsed(!view.collapsed);
    view.refresh();
  }

}
