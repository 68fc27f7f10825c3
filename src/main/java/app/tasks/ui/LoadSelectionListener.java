package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Triggers the load action of a {@link TasksManager}'s handler upon selection.
 * 
 */
class LoadSelectionListener extends SelectionAdapter {

    /** The manager for which this listener instance must be installed. */
    final TasksManager owner;

    /**
     * Creates the listener that will call the load action of the given manager.
     * 
     * @param owner
     *            is the manager for which this listener instance must be
     *            installed.
     */
    LoadSelectionListener(TasksManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The handler is read from the manager at click time, so whichever handler is installed
        // then performs the load.
        this.owner.handler.load();
    }

}
