/*
 * On a mouse double-click, calls startEdit() on the view and then refresh(), so the refresh runs
 * after the edit has begun.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickEditListener extends MouseAdapter {
  final EditableToggleView view;
  DoubleClickEditListener(EditableToggleView view) {
    this.view=view;
  }
  @Override
  public void mouseDoubleClick(final MouseEvent mouseEvent) {
    view.startEdit();
    view.refresh();
  }

}
