package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a folder beside or inside the selection of {@link TasksMenuListener#panel} when its menu item is selected.
 *
 */
class NewFolderSelectionListener extends SelectionAdapter {

    /** The menu listener that contains the item. */
    final TasksMenuListener owner;

    /**
     * Creates the item selection listener for the specified owner.
     *
     * @param owner is the menu for which the item has been added.
     */
    NewFolderSelectionListener(TasksMenuListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // owner.panel is read at each click, so the folder is created in the panel the owner holds
        // at that moment.
        this.owner.panel.newFolder();
    }

}
