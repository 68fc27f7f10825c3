/*
 * Static helpers that pass a shell, title and message to JFace MessageDialog to open a warning or
 * an error. Each call returns once the dialog closes.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows warnings and errors in JFace message dialogs.
 */
public final class MessageDialogs {

	private MessageDialogs() {
	}

	public static void showWarning(Shell shell, String title, String message) {
		MessageDialog.openWarning(shell, title, message);
	}

	public static void showError(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}
}
