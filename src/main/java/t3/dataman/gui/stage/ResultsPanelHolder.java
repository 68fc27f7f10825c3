package t3.dataman.gui.stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.utils.gui.ActionMenuItem;

/**
 * The stages side of the aggregation tab: the table of stages, with a context menu for the selected one, and the
 * editor of the chosen stage.
 */
class ResultsPanelHolder extends Composite {
  final ResultsView view;
  final EditableToggleView editor;
  ResultsPanelHolder(Composite parent,AggregationResults model) {
    super(parent,SWT.NONE);
    setLayout(new GridLayout());
    view=new ResultsView(this,model);
    editor=new EditableToggleView(this,model.controller);
    // The menu is rebuilt each time it is asked for, so it acts on the row selected at that
    // moment.
    view.viewer.getTable().addListener(SWT.MenuDetect,e->createMenu());
  }

  /**
   * The menu is made anew for the row selected when it opens.
   */
  void createMenu() {
    ResultItem item=view.selectedItem();
    Menu menu=new Menu(view.viewer.getTable());
    // A new item is made for "Add stage" every time the menu is built, whether or not it is
    // chosen.
    addItem(menu,"&Add stage",new AddIfAllowedListener(this,view.model.newItem()));
    // The item is null when no row is selected.
    ActionMenuItem insert=addItem(menu,"&Insert stage after",new InsertAfterListener(this,item));
    ActionMenuItem remove=addItem(menu,"&Remove stage",new RemoveItemListener(this,item));
    menu.addMenuListener(new MenuStateListener(view,insert,remove));
    // The new menu is set before the old one is disposed; without the dispose, every right-click
    // would leave a menu behind.
    Menu old=view.viewer.getTable().getMenu();
    view.viewer.getTable().setMenu(menu);
    if(old!=null) {
      old.dispose();
    }
  }

  private static ActionMenuItem addItem(Menu menu,String text,SelectionListener listener) {
    ActionMenuItem item=new ActionMenuItem(menu,SWT.PUSH);
    item.setText(text);
    item.addSelectionListener(listener);
    return item;
  }
}
