/*
 * Shows the pipeline's stages in a single-selection table bound to the model's item list, and
 * turns mouse, key and drag input into calls on the model and its controller. A stage is moved by
 * drag and drop between rows, with the row's data carried as text, and the drop only moves rows
 * while the dragging flag is set.
 */
package t3.dataman.gui.stage;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The table of stages, one row a ResultItem, numbered and shown on one line. A row is moved by dragging it onto
 * another; the Del key removes the selected one; a double-click edits it.
 */
class ResultsView {
  final TableViewer viewer;
  final AggregationResults model;
  boolean dragging;
  ResultsView(Composite parent,AggregationResults model) {
    this.model=model;
    viewer=new TableViewer(parent,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    // Each row reads as its one-based position, two spaces and the stage text with every run of
    // whitespace made one space; index 0 holding "{ $match:\n  {} }" shows as "1  { $match: {} }".
    viewer.setLabelProvider(LabelProvider.createTextProvider(
        element->(((ResultItem)element).getIndex()+1)+"  "+((ResultItem)element).getText().replaceAll("\\s+"," ")));
    viewer.setInput(model.items);
    Table table=viewer.getTable();
    table.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    table.addKeyListener(new TableKeyListener(this));
    table.addSelectionListener(new EnableOnSelectListener(model.controller));
    table.addListener(SWT.Selection,e->new SelectRowOnClickListener(model.controller,(ResultItem)e.item.getData()).widgetSelected(null));
    // A double-click or Enter on a row (the default selection) goes to the item action, a plain
    // selection to the row selection; both get the ResultItem stored as that row's data.
    table.addListener(SWT.DefaultSelection,e->new ItemActionListener(model.controller,(ResultItem)e.item.getData()).widgetSelected(null));
    DragSource source=new DragSource(table,DND.DROP_MOVE);
    source.setTransfer(new Transfer[] {TextTransfer.getInstance()});
    source.addDragListener(new DragSourceHandler(this,table));
    DropTarget target=new DropTarget(table,DND.DROP_MOVE);
    target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
    target.addDropListener(new DropTargetAdapter() {
      @Override
      public void drop(DropTargetEvent event) {
        // Only rows dragged from this table are moved.
        if(dragging) {
          // The source index is parsed from the text the drag carried; a drop below the last row
          // has no item, so it moves the stage to the last index.
          model.move(Integer.parseInt((String)event.data),event.item==null ? model.items.size()-1 : table.indexOf((TableItem)event.item));
        }
      }
    });
  }

  ResultItem selectedItem() {
    return (ResultItem)viewer.getStructuredSelection().getFirstElement();
  }

  void handleKey(KeyEvent event) {
    if(event.keyCode==SWT.DEL&&selectedItem()!=null) {
      model.remove(selectedItem());
    }
  }
}
