package t3.dataman.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.connman.MongoConnection;

class ConnectionPickerTest {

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

	private static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				find((Composite) child, type, found);
			}
		}
		return found;
	}

	private static void press(Shell dialog, String label) {
		find(dialog, Button.class, new ArrayList<>()).stream().filter(b -> label.equals(b.getText())).findFirst()
				.orElseThrow().notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void addedConnectionIsListedAndPicked() {
		int[] rows = new int[2];
		DbConnections picked = pickWith(dialog -> {
			List<Text> texts = find(dialog, Text.class, new ArrayList<>());
			texts.removeIf(text -> !text.getEditable());
			Table table = find(dialog, Table.class, new ArrayList<>()).get(0);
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
		assertEquals(saved.get(saved.size() - 1).getUuid(), picked.getUuid());
	}

	@Test
	void cancelledPickerGivesNull() {
		assertNull(pickWith(dialog -> press(dialog, "Cancel")));
	}
}
