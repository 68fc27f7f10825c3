package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the program's dialogs: resizable JFace dialogs.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Every dialog derived from this one can be resized by the user.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}
}
