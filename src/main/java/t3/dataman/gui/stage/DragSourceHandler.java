/*
 * Makes the results table a drag source: the first selected row's index is sent as text, and the
 * view's dragging flag stays true from drag start to drag finish.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Table;

class DragSourceHandler extends DragSourceAdapter {
  final Table table;
  final ResultsView view;
  DragSourceHandler(ResultsView view,Table table) {
    this.view=view;
    this.table=table;
  }
  @Override
  public void dragStart(final DragSourceEvent dragSourceEvent) {
    // Row is -1 with no selection, else the first selected row's index.
    int row=table.getSelectionCount()==0 ? -1 : table.indexOf(table.getSelection()[0]);
    if(row==-1) {
      // Prevent drag start if no row is selected
      dragSourceEvent.doit=false;
    }
    else {
      view.dragging=true;
      table.setFocus();
    }
  }

  @Override
  public void dragSetData(final DragSourceEvent dragSourceEvent) {
    // For example, the fourth row is sent as "3".
    dragSourceEvent.data=Integer.toString(table.indexOf(table.getSelection()[0]));
  }

  @Override
  public void dragFinished(final DragSourceEvent dragSourceEvent) {
    view.dragging=false;
  }

}
