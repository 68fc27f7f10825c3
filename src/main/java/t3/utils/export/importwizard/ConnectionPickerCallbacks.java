/*
 * Connects the connection picker panel's callbacks to the import page host. Picking opens the
 * application's connection picker and hands the chosen connection to the host, and skipping goes
 * straight to the host.
 */
package t3.utils.export.importwizard;

import t3.dataman.ui.AppWindow;
import t3.utils.connman.DbConnections;
import t3.utils.export.connection.ConnectionPickerListener;

class ConnectionPickerCallbacks implements ConnectionPickerListener {
	final ImportPageHost host;

	ConnectionPickerCallbacks(ImportPageHost host) {
		this.host = host;
	}

	@Override
	public void onPickConnection() {
		final DbConnections connection = AppWindow.getInstance()
				.getConnectionPicker().pick(false);
		// No connection was chosen, so the host is left untouched.
		if(connection == null) {
			return;
		}
		host.setConnection(connection);
	}

	@Override
	public void onSkip() {
		host.skip();
	}

}
