/*
 * Builds a closable tab with a status label, a read-only styled output and a one-line command
 * field, and runs a mongosh host behind it. Starting the host and every typed command are queued
 * on one single-thread executor, so commands wait for the start, run in the order they were
 * entered and never run on the UI thread. Output and status come back through this tab, which the
 * host gets as both its output and its status listener, and every widget update is posted to the
 * UI thread.
 */
package t3.dataman.gui.intelliShell;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.dataman.ui.AppWindow;
import t3.ui.OutputStyle;
import t3.utils.connman.DbConnections;
import t3.utils.connman.ShellStatusListener;
import t3.utils.mongoshell.MongoshHost;
import t3.utils.mongoshell.ShellHost;
import t3.utils.mongoshell.ShellOutput;
import t3.utils.mongoshell.ShellOutputStyle;
import t3.utils.mongoshell.ShellResult;
import t3.utils.ssh.SshException;
import t3.utils.tabs.TabContainer;

/**
 * A shell tab: mongosh on a saved connection. Enter in the command line runs the command; the output shows what was
 * typed (bold) and what the shell answered. Commands run one after the other, off the UI thread. Closing the tab
 * ends mongosh.
 */
public class IntelliShellTab implements ShellOutput, ShellStatusListener {

	final CTabItem tabItem;
	final Label status;
	final StyledText output;
	final Text command;
	final ShellHost host;
	private final Display display;
	/**
	 * One daemon thread, so queued work runs strictly in order and a pending command does not keep
	 * the JVM alive at exit.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "IntelliShell");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Asks for a connection (the picker) and a database, and opens a shell tab on them.
	 *
	 * @return the tab, or null when the user cancelled
	 */
	public static IntelliShellTab open() {
		DbConnections connection = AppWindow.getInstance().getConnectionPicker().pick(true);
		if (connection == null) {
			return null;
		}
		// Cancelling either the connection picker or this dialog returns null before any tab is
		// created.
		InputDialog database = new InputDialog(AppWindow.getShell(), "IntelliShell", "Database:", "test", null);
		if (database.open() != Window.OK) {
			return null;
		}
		TabContainer tabs = AppWindow.getInstance().getTabContainer();
		IntelliShellTab tab = new IntelliShellTab(tabs, connection, database.getValue().trim());
		tabs.setSelection(tab.tabItem);
		tab.command.setFocus();
		return tab;
	}

	IntelliShellTab(TabContainer tabs, DbConnections connection, String database) {
		display = tabs.getDisplay();
		tabItem = new CTabItem(tabs, SWT.CLOSE);
		tabItem.setText("IntelliShell: " + connection.getName());
		tabItem.setData(this);
		Composite composite = new Composite(tabs, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		tabItem.setControl(composite);
		status = new Label(composite, SWT.NONE);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		output = new StyledText(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		output.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		output.setFont(JFaceResources.getTextFont());
		command = new Text(composite, SWT.BORDER);
		command.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// DefaultSelection fires when Enter is pressed in the single-line field.
		command.addListener(SWT.DefaultSelection, e -> run(command.getText()));

		// The runnable given to the host goes through ui, so the status label and command field
		// are touched only on the UI thread.
		host = new MongoshHost(connection, database, () -> ui(() -> {
			status.setText("mongosh has ended");
			command.setEnabled(false);
		}), OutputStyle.RESULT, null);
		// The host is stopped before the executor is shut down; shutdownNow also discards commands
		// still waiting in the queue.
		tabItem.addDisposeListener(e -> {
			host.stop();
			executor.shutdownNow();
			composite.dispose();
		});
		// The start is the first task queued, so a command typed while mongosh is still starting
		// runs only after start returns.
		executor.execute(() -> {
			try {
				host.start(this, this);
			} catch (IOException | SshException e) {
				writeText("mongosh cannot start: " + e.getMessage() + "\n", OutputStyle.RESULT);
			}
		});
	}

	/**
	 * Runs the command after those that were typed before it, and shows its output.
	 */
	void run(String text) {
		// The field is cleared and the command echoed at once on the UI thread; the command itself
		// runs later on the executor.
		command.setText("");
		writeText(text + "\n", OutputStyle.COMMAND);
		executor.execute(() -> {
			ShellResult result = host.execute(text);
			write(result);
			// A result without a duration leaves the status line as it was.
			if (result.getDuration() != null) {
				ui(() -> status.setText("Done in " + result.getDuration().toMillis() + " ms"));
			}
		});
	}

	@Override
	public void write(ShellResult result) {
		writeText(result.getText(), result.getOutputStyle());
	}

	@Override
	public void writeText(String text, ShellOutputStyle outputStyle) {
		ui(() -> {
			// The range starts at the character count taken before the append, so it covers
			// exactly the new text: with 10 characters shown and "ok\n" appended, it spans
			// characters 10 to 12.
			StyleRange range = new StyleRange(output.getCharCount(), text.length(), null, null, outputStyle.getFontStyle());
			output.append(text);
			output.setStyleRange(range);
			// Makes the last line the top visible line, keeping the newest output in view.
			output.setTopIndex(output.getLineCount() - 1);
		});
	}

	@Override
	public void onStatus(String message) {
		ui(() -> status.setText(message + "..."));
	}

	@Override
	public void onResult(String message, boolean success, boolean cancelled) {
		ui(() -> status.setText(message + (success ? ": done" : ": failed")));
	}

	/**
	 * Posts the work asynchronously; nothing is posted once the display is gone, and work that
	 * arrives after the tab closed is dropped, since the output widget is then disposed and
	 * touching it would throw.
	 */
	private void ui(Runnable runnable) {
		if (!display.isDisposed()) {
			display.asyncExec(() -> {
				if (!output.isDisposed()) {
					runnable.run();
				}
			});
		}
	}
}
