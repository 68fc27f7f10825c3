package t3.utils.gui;

import org.eclipse.swt.widgets.Shell;

/**
 * A wizard that can be opened over a shell.
 */
public interface WizardAction {

	/**
	 * Opens the wizard and waits until it is closed.
	 *
	 * @return true when it ended with Finish
	 */
	boolean open(Shell shell);
}
