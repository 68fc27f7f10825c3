package app.tasks.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The button bar of a {@link TasksPanel}: reload, refresh, add a task or a folder, run and schedule.
 *
 */
class TasksManager extends Composite {

    /** What the buttons do. */
    interface Handler {
        /** Reads the saved tasks again. */
        void load();

        /** Runs the selected tasks. */
        void runManagerAction();

        /** Schedules the selected tasks. */
        void runSecondaryAction();
    }

    /** The handler of the buttons. */
    final Handler handler;

    /**
     * The buttons appear left to right in the order they are created. Reload reads the saved tasks
     * again, while Refresh only redraws the tree.
     */
    TasksManager(TasksPanel panel, TaskTreeController controller) {
        super(panel, SWT.NONE);
        // The panel takes every button action that goes through the Handler.
        this.handler = panel;
        setLayout(new RowLayout());
        button("Reload").addSelectionListener(new LoadSelectionListener(this));
        button("Refresh").addSelectionListener(new TasksPanelSelectionListener(panel));
        button("Add task").addSelectionListener(new AddTaskSelectionListener(controller, panel));
        button("New folder").addSelectionListener(new RunnableSelectionListener(panel::newFolder));
        button("Run").addSelectionListener(new ManagerActionSelectionListener(this));
        // Pressing Schedule with nothing selected does nothing; TasksPanel.scheduleSelected
        // returns early.
        button("Schedule").addSelectionListener(new SecondaryActionListener(this));
    }

    private Button button(String text) {
        Button button = new Button(this, SWT.PUSH);
        button.setText(text);
        return button;
    }
}
