package app.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import t3.dataman.ui.AppWindow;

/**
 * Shared set-up of the task tests: a temporary settings folder, an empty task store, and answers to dialogs.
 */
public class TasksTestSupport {

	static {
		// Runs once before any test touches the store, so tasks.xml and other settings go under a
		// new temporary folder named by t3.home.
		try {
			System.setProperty("t3.home", Files.createTempDirectory("t3-tasks").toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties the saved tasks. */
	public static TaskStore emptyStore() {
		// A missing file is fine: delete just returns false and the load still runs.
		new File(System.getProperty("t3.home"), "tasks.xml").delete();
		TaskStore.getInstance().load();
		return TaskStore.getInstance();
	}

	/**
	 * Runs the action; each JFace dialog it opens is handed to the next answer, which must close it. An answer may
	 * open further dialogs, which go to the answers after it.
	 *
	 * @return the title of the first answered dialog, or null when none opened
	 */
	@SafeVarargs
	public static String answering(Runnable action, Consumer<Shell>... answers) {
		Display display = Display.getDefault();
		List<String> titles = new ArrayList<>();
		Set<Shell> answered = new HashSet<>();
		Throwable[] failure = { null };
		// Polls on the UI thread through timerExec while action blocks in a dialog's event loop.
		// It gives up after 50 tries of 100 ms, about five seconds with no new dialog, or once
		// every answer is used.
		Runnable poll = new Runnable() {
			int tries = 50;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// answered.add stops a dialog that is still open from being answered twice.
					// Shells without a JFace Window as data, such as the main window, are passed
					// over.
					if (shell.getData() instanceof Window && !shell.isDisposed() && shell.isVisible() && answered.add(shell)) {
						titles.add(shell.getText());
						tries = 50;
						// Rescheduled before the answer runs, since the answer may block in a
						// nested dialog's loop and the dialog it opens must still be seen.
						display.timerExec(100, this);
						try {
							// The nth dialog seen goes to the nth answer. A dialog past the last
							// answer throws here, which is recorded like any other failure.
							answers[titles.size() - 1].accept(shell);
						} catch (RuntimeException | Error e) {
							// Only the first failure is kept. The dialog is closed so action can
							// return and the failure be rethrown after it.
							failure[0] = failure[0] == null ? e : failure[0];
							shell.close();
						}
						return;
					}
				}
				if (--tries > 0 && titles.size() < answers.length) {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, poll);
		action.run();
		// -1 cancels a pending poll so it cannot fire during a later test.
		display.timerExec(-1, poll);
		// Rethrown as its own type, so an AssertionError from an answer fails the test as an
		// assertion.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		}
		if (failure[0] != null) {
			throw (RuntimeException) failure[0];
		}
		return titles.isEmpty() ? null : titles.get(0);
	}

	/** @return the text field that follows the label with the given text */
	public static Text field(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText())) {
				// The field must be the very next sibling of its label in the same composite.
				return (Text) children[i + 1];
			}
			Text found = children[i] instanceof Composite ? field((Composite) children[i], label) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** @return the first button with the given text; fails when there is none */
	public static Button button(Composite parent, String text) {
		return all(parent, Button.class).stream().filter(button -> text.equals(button.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("No button " + text));
	}

	/** Presses the first button with the given text; fails when there is none. */
	public static void press(Composite parent, String text) {
		button(parent, text).notifyListeners(SWT.Selection, new Event());
	}

	/** @return the entry of the main window's menu, by the menu's text and its own */
	public static MenuItem menuItem(String menu, String entry) {
		MenuItem header = Stream.of(AppWindow.getShell().getMenuBar().getItems()).filter(i -> i.getText().equals(menu)).findFirst().orElseThrow();
		return Stream.of(header.getMenu().getItems()).filter(i -> i.getText().equals(entry)).findFirst().orElseThrow();
	}

	/** Answers the connection picker: picks the saved connection of that name. */
	public static Consumer<Shell> picking(String connection) {
		return picker -> {
			Table table = (Table) find(picker, Table.class);
			for (int i = 0; i < table.getItemCount(); i++) {
				// Rows read as the name followed by " [", so "c" does not match a row of "c2".
				// When several rows match, the last one stays selected.
				if (table.getItem(i).getText().startsWith(connection + " [")) {
					table.setSelection(i);
					// setSelection sends no Selection event, so listeners are notified by hand.
					table.notifyListeners(SWT.Selection, new Event());
				}
			}
			pressOk(picker);
		};
	}

	/** @return the first control of the type, depth first */
	public static Control find(Composite parent, Class<?> type) {
		for (Control child : parent.getChildren()) {
			Control found = type.isInstance(child) ? child : child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** @return every control of the type, depth first */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * Starts a job and runs the event loop until the main window's status line tells how it ended.
	 *
	 * @return the status line
	 */
	public static String awaitJob(Runnable start) {
		Control[] children = AppWindow.getShell().getChildren();
		Label status = (Label) children[children.length - 1];
		// Cleared first so the status of an earlier job cannot count as this job's end.
		status.setText("");
		start.run();
		// Sixty seconds, then fail with the last status seen.
		long end = System.currentTimeMillis() + 60000;
		while (!status.getText().startsWith("Job finished") && !status.getText().startsWith("Job failed")) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The job did not end: " + status.getText());
			}
			pump(50);
		}
		return status.getText();
	}

	/** Presses the default (OK) button of a dialog. */
	public static void pressOk(Shell shell) {
		shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the event loop for the given time. */
	public static void pump(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// The 20 ms timer wakes display.sleep, so the deadline is checked even when no
				// events arrive; without it sleep could block well past millis.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
