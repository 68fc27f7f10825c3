package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the secondary action of a {@link TasksManager}'s handler upon selection.
 *
 */
class SecondaryActionListener extends SelectionAdapter {

    /** The manager for which this listener instance must be installed. */
    final TasksManager owner;

    /**
     * Creates the listener that will perform the secondary action of the given manager.
     *
     * @param owner is the managing dialog.
     */
    SecondaryActionListener(TasksManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The handler is read from the manager at click time, so the one currently installed runs
        // the secondary action.
        this.owner.handler.runSecondaryAction();
    }

}
