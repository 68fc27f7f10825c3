package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the schedule of a {@link ScheduleDialog} upon selection.
 *
 */
class RefreshSelectionListener extends SelectionAdapter {

    /** The scheduling dialog for which the update occurs. */
    final ScheduleDialog owner;

    /**
     * Creates the selection listener that will update a given schedule dialog each time the
     * widget is selected.
     *
     * @param owner is the listener manager.
     */
    RefreshSelectionListener(ScheduleDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Any selection of the observed widget recomputes the dialog's schedule; the event's
        // details are ignored.
        this.owner.refreshSchedule();
    }

}
