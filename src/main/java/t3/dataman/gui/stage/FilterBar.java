package t3.dataman.gui.stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The filter on the shown results: a query in the shell's syntax, run as a last $match. Enter or the button applies
 * it.
 */
class FilterBar extends Composite {
  final StageController controller;
  final Text text;
  /**
   * Empty means no $match is added to the pipeline.
   */
  String filter="";
  FilterBar(StageController controller) {
    // Made inside StageController, so it is the first cell of the controller's two-column row,
    // beside the Run button.
    super(controller,SWT.NONE);
    this.controller=controller;
    setLayout(new GridLayout(2,false));
    setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
    text=new Text(this,SWT.BORDER);
    text.setMessage("Filter the results, e.g. { a: 1 }");
    text.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
    text.addKeyListener(new EnterKeyListener(this));
    Button button=new Button(this,SWT.PUSH);
    button.setText("&Filter");
    button.addSelectionListener(new ConfirmListener(this));
  }

  void confirm() {
    // Committed first, so the reload runs with the new text.
    commit();
    refresh();
  }

  /**
   * Takes the typed text as the filter.
   */
  void commit() {
    // Trimmed, so text of only spaces counts as no filter.
    filter=text.getText().trim();
  }

  /**
   * Shows the results again under the filter.
   */
  void refresh() {
    // Runs nothing while no row is selected.
    controller.reload();
  }
}
