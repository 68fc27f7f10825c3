package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Duplicates the selected tasks of {@link TasksMenuListener#panel} when its menu item is selected.
 *
 */
class DuplicateSelectionListener extends SelectionAdapter {

    /** The menu listener that contains the item. */
    final TasksMenuListener owner;

    /**
     * Creates the item selection listener for the specified owner.
     *
     * @param owner is the menu for which the item has been added.
     */
    DuplicateSelectionListener(TasksMenuListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // owner.panel is read at each click, so duplication acts on the panel the owner holds at
        // that moment.
        this.owner.panel.duplicateSelected();
    }

}
