package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * General-purpose selection listener that implements the
 * {@link RunnableSelectionListener#widgetSelected(SelectionEvent)} method to
 * run a given {@link Runnable}.
 * 
 */
class RunnableSelectionListener extends SelectionAdapter {

    /** The action that will be run upon a selection event. */
    final Runnable action;

    /**
     * Creates the selection listener for a given action.
     * 
     * @param action
     *            is the action that will be performed whenever a selection is
     *            reported.
     */
    RunnableSelectionListener(Runnable action) {
        super();
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs the action synchronously on the thread that delivered the event; the event itself
        // is not passed to the action.
        this.action.run();
    }

}
