/*
 * Drives the connection picker of a fresh AppWindow, created before and disposed after each test
 * under a temporary t3.home. pickWith queues the dialog steps with asyncExec and then calls pick.
 * pick blocks in the dialog's event loop, so the steps run while the dialog is open, and pick
 * returns whatever they chose.
 */
package t3.dataman.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.tasks.TasksTestSupport;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.connman.MongoConnection;

class ConnectionPickerTest extends TasksTestSupport {

	/**
	 * Static, so one directory serves as home for both tests.
	 */
	@TempDir
	static Path home;
	AppWindow window;

	@BeforeEach
	void open() {
		System.setProperty("t3.home", home.toString());
		window = new AppWindow(Display.getDefault());
	}

	@AfterEach
	void close() {
		AppWindow.getShell().dispose();
	}

	/** Runs the steps on the open dialog from within its event loop, then closes it if still open. */
	private DbConnections pickWith(Consumer<Shell> steps) {
		Display.getDefault().asyncExec(() -> {
			// Falls back to the active shell when no shell is titled Connections.
			Shell dialog = Display.getDefault().getActiveShell();
			for (Shell shell : Display.getDefault().getShells()) {
				if ("Connections".equals(shell.getText())) {
					dialog = shell;
				}
			}
			try {
				steps.accept(dialog);
			} finally {
				if (!dialog.isDisposed()) {
					dialog.close();
				}
			}
		});
		return window.getConnectionPicker().pick(false);
	}

	@Test
	void addedConnectionIsListedAndPicked() {
		// Array cells carry the row counts out of the lambda, which cannot assign local variables.
		int[] rows = new int[2];
		DbConnections picked = pickWith(dialog -> {
			List<Text> texts = all(dialog, Text.class);
			// With read-only texts removed, indexes 0 and 1 are the first two inputs, a name and
			// an address.
			texts.removeIf(text -> !text.getEditable());
			Table table = all(dialog, Table.class).get(0);
			int before = table.getItemCount();
			texts.get(0).setText("stand-in");
			texts.get(1).setText("127.0.0.1:27017");
			press(dialog, "&Add");
			rows[0] = table.getItemCount() - before;
			texts.get(1).setText("mongodb://127.0.0.1:27017");
			press(dialog, "&Add");
			rows[1] = table.getItemCount() - before;
			press(dialog, "OK");
		});
		assertEquals(0, rows[0]);
		assertEquals(1, rows[1]);
		assertEquals("stand-in", picked.getName());
		List<MongoConnection> saved = ConnectionManager.getInstance().getConnections();
		// The picked entry is the one saved last.
		assertEquals(saved.get(saved.size() - 1).getUuid(), picked.getUuid());
	}

	@Test
	void cancelledPickerGivesNull() {
		// Cancel makes pick return null.
		assertNull(pickWith(dialog -> press(dialog, "Cancel")));
	}
}
