package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the manager action of a {@link TasksManager}'s handler upon selection.
 *
 */
class ManagerActionSelectionListener extends SelectionAdapter {

    /** The manager for which this listener instance must be installed. */
    final TasksManager owner;

    /**
     * Creates the selection listener that will run the manager action of the given manager.
     *
     * @param owner is the manager for which this listener instance must be installed.
     */
    ManagerActionSelectionListener(TasksManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The handler is read from the manager at click time, so replacing the manager's handler
        // changes which one runs.
        this.owner.handler.runManagerAction();
    }

}
