package t3.dataman.ui;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;

/**
 * Lets the user pick one of the saved connections, or add one, in a {@link ConnectionPickerDialog}. Its
 * "Connections" menu in the main window opens the same list.
 */
public class ConnectionPicker {

	/**
	 * Adds the "Connections" menu to the main window.
	 *
	 * @param window the main window
	 */
	public ConnectionPicker(AppWindow window) {
		Menu menu = window.addMenu("&Connections");
		MenuItem connect = new MenuItem(menu, SWT.PUSH);
		connect.setText("&Connect...");
		// The connection picked from the menu is not used.
		connect.addListener(SWT.Selection, e -> pick(false));
	}

	/**
	 * Opens the list of saved connections and waits until the user closes it.
	 *
	 * @param verify what the caller asks of the choice; the list is the same either way
	 * @return the chosen connection, null when the user cancelled
	 */
	public DbConnections pick(boolean verify) {
		// The dialog is modal, so open returns only once it is closed.
		ConnectionPickerDialog dialog = new ConnectionPickerDialog(AppWindow.getShell());
		if (dialog.open() != Window.OK) {
			return null;
		}
		// OK closes the dialog only with a selection, so getConnection is not null here.
		return ConnectionManager.getInstance().connect(dialog.getConnection());
	}
}
