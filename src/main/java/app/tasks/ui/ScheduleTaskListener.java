package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Schedules the selected tasks of {@link TasksMenuListener#panel} when the scheduling item is
 * selected.
 *
 */
class ScheduleTaskListener extends SelectionAdapter {

    /** The menu listener that contains the scheduling item. */
    final TasksMenuListener owner;

    /**
     * Creates the scheduling item selection listener for the specified owner.
     *
     * @param owner is the menu for which the scheduling item has been added.
     */
    ScheduleTaskListener(TasksMenuListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The schedule item that triggers this is enabled only when no selected task is new or
        // locked.
        this.owner.panel.scheduleSelected();
    }

}
