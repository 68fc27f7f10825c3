/*
 * When the released key is Enter (SWT.CR), calls commit() and then refresh() on the filter bar;
 * every other key is ignored.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
  final FilterBar bar;
  EnterKeyListener(FilterBar bar) {
    this.bar=bar;
  }
  @Override
  public void keyReleased(final KeyEvent keyEvent) {
    if(keyEvent.keyCode==SWT.CR) {
      bar.commit();
      bar.refresh();
    }
  }

}
