/*
 * Creates a push button with the given text in the parent and keeps the runnable in a field,
 * handing this holder to the button's selection listener.
 */
package t3.dataman.gui.stage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A button that runs the runnable it holds.
 */
class ActionHolder {
  Runnable runnable;
  ActionHolder(Composite parent,String text,Runnable runnable) {
    this.runnable=runnable;
    Button button=new Button(parent,SWT.PUSH);
    button.setText(text);
    button.addSelectionListener(new RunActionListener(this));
  }
}
