/*
 * Hands each key press to the view's handleKey() and then puts keyboard focus back on the view's
 * table.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener extends KeyAdapter {
  final ResultsView view;
  TableKeyListener(ResultsView view) {
    this.view=view;
  }
  @Override
  public void keyPressed(final KeyEvent keyEvent) {
    view.handleKey(keyEvent);
    view.viewer.getTable().setFocus();
  }

}
