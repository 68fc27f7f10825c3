package app.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Shared set-up of the task tests: a temporary settings folder, an empty task store, and answers to dialogs.
 */
public class TasksTestSupport {

	static {
		try {
			System.setProperty("t3.home", Files.createTempDirectory("t3-tasks").toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties the saved tasks. */
	public static TaskStore emptyStore() {
		new File(System.getProperty("t3.home"), "tasks.xml").delete();
		TaskStore.getInstance().load();
		return TaskStore.getInstance();
	}

	/**
	 * Runs the action; the first JFace dialog it opens is handed to the answer, which must close it.
	 *
	 * @return the title of the answered dialog, or null when none opened
	 */
	public static String answering(Runnable action, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		String[] title = { null };
		Throwable[] failure = { null };
		Runnable poll = new Runnable() {
			int tries = 50;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof Window && !shell.isDisposed() && shell.isVisible()) {
						title[0] = shell.getText();
						try {
							answer.accept(shell);
						} catch (RuntimeException | Error e) {
							failure[0] = e;
							shell.close();
						}
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, poll);
		action.run();
		display.timerExec(-1, poll);
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		}
		if (failure[0] != null) {
			throw (RuntimeException) failure[0];
		}
		return title[0];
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
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
