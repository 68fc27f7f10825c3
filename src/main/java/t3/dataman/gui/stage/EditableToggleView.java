package t3.dataman.gui.stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The text of the chosen stage, read-only until a double-click starts editing it; Apply takes the edit into the
 * stage. The toggle collapses the text.
 */
class EditableToggleView extends Composite {
  final Text text;
  final Button toggle;
  ResultItem item;
  boolean collapsed;
  boolean editing;
  EditableToggleView(Composite parent,StageController controller) {
    super(parent,SWT.NONE);
    setLayout(new GridLayout(2,false));
    setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
    toggle=new Button(this,SWT.PUSH);
    toggle.addSelectionListener(new ToggleCollapseListener(this));
    Button apply=new Button(this,SWT.PUSH);
    apply.setText("&Apply");
    apply.addSelectionListener(new ApplyListener(controller));
    text=new Text(this,SWT.BORDER|SWT.MULTI|SWT.WRAP|SWT.V_SCROLL);
    GridData data=new GridData(SWT.FILL,SWT.FILL,true,true,2,1);
    data.heightHint=80;
    text.setLayoutData(data);
    text.addMouseListener(new DoubleClickEditListener(this));
    // Sets the toggle's label and leaves the text read-only until a stage is shown and edited.
    refresh();
  }

  /**
   * Shows the stage's text, not editable yet; null shows none.
   */
  void show(ResultItem item) {
    this.item=item;
    editing=false;
    // With no item the text is empty, and startEdit keeps it read-only.
    text.setText(item==null ? "" : item.getText());
    refresh();
  }

  void startEdit() {
    // Takes effect only on the next refresh.
    editing=item!=null;
  }

  void setCollapsed(boolean collapsed) {
    // Records the state only; refresh shows it.
    this.collapsed=collapsed;
  }

  /**
   * Shows the view in its state: the text editable while editing, hidden while collapsed.
   */
  void refresh() {
    text.setEditable(editing);
    text.setVisible(!collapsed);
    ((GridData)text.getLayoutData()).exclude=collapsed;
    toggle.setText(collapsed ? "Expand" : "Collapse");
    // The parent is laid out again, as the editor's height changes when it collapses.
    getParent().layout(true,true);
  }
}
