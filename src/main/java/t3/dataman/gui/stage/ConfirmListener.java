/*
 * Calls confirm() on the filter bar whenever its widget is selected; the event's contents are not
 * used.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmListener extends SelectionAdapter {
  final FilterBar bar;
  ConfirmListener(FilterBar bar) {
    this.bar=bar;
  }
  @Override
  public void widgetSelected(final SelectionEvent selectionEvent) {
    bar.confirm();
  }

}
