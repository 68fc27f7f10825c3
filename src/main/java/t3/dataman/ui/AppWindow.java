package t3.dataman.ui;

import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import org.pmw.tinylog.Logger;

import app.tasks.TaskScheduler;
import app.tasks.ui.LocalTasksTab;
import app.utils.codegen.QueryCodeTab;
import t3.dataman.gui.intelliShell.IntelliShellTab;
import t3.dataman.gui.stage.AggregationTab;
import t3.utils.AppBranding;
import t3.utils.export.importwizard.ConnDBCollSelectionSpec;
import t3.utils.export.importwizard.ImportWizard;
import t3.utils.export.importwizard.JsonImportTab;
import t3.utils.state.StateDescriptor;
import t3.utils.tabs.TabContainer;

/**
 * The main window of the program: it owns the {@link Display}, the {@link Shell}, the menu bar and the
 * {@link TabContainer} in which every tab lives.
 */
public class AppWindow {

	/**
	 * Set by the constructor; null before any window is built.
	 */
	private static AppWindow instance;

	private final Display display;
	private final Shell shell;
	private final Menu menuBar;
	private final TabContainer tabContainer;
	private final Label status;
	private final ConnectionPicker connectionPicker;

	/**
	 * Builds the main window on the given display; it is not opened yet.
	 *
	 * @param display the display that runs the event loop
	 */
	public AppWindow(Display display) {
		this.display = display;
		shell = new Shell(display);
		shell.setText(AppBranding.getProductName());
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(1024, 768);
		menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		tabContainer = new TabContainer(shell);
		tabContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		status = new Label(shell, SWT.WRAP);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Set before createMenus and restoreTabs, so the code they run can reach getInstance and
		// getShell.
		instance = this;
		createMenus();
		// The saved tabs are restored after createMenus has registered their types, so those types
		// can be rebuilt.
		tabContainer.restoreTabs();
		// Saved on Close, before the shell and its tabs are disposed.
		shell.addListener(SWT.Close, e -> tabContainer.saveTabs());
		TaskScheduler.start(display);
		// Made last: its "Connections" menu ends the menu bar, and getConnectionPicker returns
		// null while the tabs are restored.
		connectionPicker = new ConnectionPicker(this);
	}

	private void createMenus() {
		Menu fileMenu = addMenu("&File");
		TabContainer.registerType("JSONImportTab", JsonImportTab::new);
		StateDescriptor.registerType("ConnDBCollSelectionComposite", ConnDBCollSelectionSpec::new);
		MenuItem importItem = new MenuItem(fileMenu, SWT.PUSH);
		importItem.setText("&Import...");
		importItem.addListener(SWT.Selection, e -> ImportWizard.openImport());
		MenuItem exit = new MenuItem(fileMenu, SWT.PUSH);
		exit.setText("E&xit");
		exit.addListener(SWT.Selection, e -> shell.close());

		TabContainer.registerType("LocalTasksTab", LocalTasksTab::new);
		Menu tasksMenu = addMenu("&Tasks");
		MenuItem tasks = new MenuItem(tasksMenu, SWT.PUSH);
		tasks.setText("&Local tasks");
		tasks.addListener(SWT.Selection, e -> tabContainer.open(new LocalTasksTab()));

		MenuItem queryCode = new MenuItem(addMenu("&Tools"), SWT.PUSH);
		queryCode.setText("&Query Code");
		queryCode.addListener(SWT.Selection, e -> QueryCodeTab.open());

		// The name matches AggregationTab.getType, so saved aggregation tabs are rebuilt through
		// this factory.
		TabContainer.registerType("AggregationTab", AggregationTab::new);
		// The parent of queryCode is the Tools menu, so Aggregation and IntelliShell are added
		// under it.
		MenuItem aggregation = new MenuItem(queryCode.getParent(), SWT.PUSH);
		aggregation.setText("&Aggregation");
		aggregation.addListener(SWT.Selection, e -> AggregationTab.open());
		MenuItem intelliShell = new MenuItem(queryCode.getParent(), SWT.PUSH);
		intelliShell.setText("&IntelliShell");
		intelliShell.addListener(SWT.Selection, e -> IntelliShellTab.open());
	}

	/**
	 * Adds a drop-down menu to the menu bar.
	 *
	 * @param text the menu's title
	 * @return the new menu
	 */
	public Menu addMenu(String text) {
		MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
		header.setText(text);
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		header.setMenu(menu);
		return menu;
	}

	public static AppWindow getInstance() {
		return instance;
	}

	public static Shell getShell() {
		return instance == null ? null : instance.shell;
	}

	public TabContainer getTabContainer() {
		return tabContainer;
	}

	public ConnectionPicker getConnectionPicker() {
		return connectionPicker;
	}

	/**
	 * Runs a job of a task off the UI thread. The job is a {@link Callable} that does its work and tells what it
	 * wrote; how it ended is shown in the status line of the main window, so a scheduled run blocks nothing.
	 *
	 * @param job the task's job
	 * @param scheduled true when a schedule starts the job
	 */
	public void runJob(Object job, boolean scheduled) {
		Logger.info("Starting {} job {}", scheduled ? "scheduled" : "manual", job);
		showStatus("Job running...");
		Thread thread = new Thread(() -> {
			try {
				// A job that is not a Callable fails here with a ClassCastException, and that
				// failure is reported below like any other.
				showStatus("Job finished: " + ((Callable<?>) job).call());
			} catch (Exception e) {
				Logger.error(e, "Job " + job + " failed");
				// An exception without a message is shown by its toString, so the status never
				// reads "null".
				showStatus("Job failed: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			}
		}, "job");
		// As a daemon thread, a running job does not keep the program alive once the window is
		// closed.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Shows the text in the status line of the main window; any thread may call it.
	 */
	public void showStatus(String text) {
		// The update is queued for the UI thread, as job threads cannot touch widgets; the check
		// covers a window closed before the update runs.
		display.asyncExec(() -> {
			if (!status.isDisposed()) {
				status.setText(text);
				shell.layout();
			}
		});
	}

	/**
	 * Opens the window and runs the event loop until it is closed.
	 */
	public void run() {
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public static void main(String[] args) {
		Display display = new Display();
		try {
			new AppWindow(display).run();
		} finally {
			// The display is disposed even when building or running the window throws.
			display.dispose();
		}
	}
}
