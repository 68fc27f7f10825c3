package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes a {@link TasksPanel} whenever the observed widget is selected.
 *
 */
class TasksPanelSelectionListener extends SelectionAdapter {

    /** The panel to refresh. */
    final TasksPanel panel;

    /**
     * Creates a new selection adapter that refreshes the given panel.
     *
     * @param panel is the panel that will be refreshed if the selection changes.
     */
    TasksPanelSelectionListener(TasksPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Every selection event refreshes the panel and ignores the event's details, so any
        // selectable widget can share one instance.
        this.panel.refresh();
    }

}
