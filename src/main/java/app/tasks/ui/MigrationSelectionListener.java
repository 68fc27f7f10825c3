package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Responsible for listening to changes in the selection state of
 * {@link NewTaskDialog#migrationButton}.
 *
 */
class MigrationSelectionListener extends SelectionAdapter {

    /** The dialog that contains the selection button. */
    final NewTaskDialog dialog;

    /**
     * Creates the selection listener that will enable the selection of SQL migrations.
     *
     * @param dialog is the parent dialog for which the selection button must be managed.
     */
    MigrationSelectionListener(NewTaskDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Uses the migration selector's current entry, so choosing this radio button again keeps
        // the direction picked earlier.
        this.dialog.selectMigration(this.dialog.migrationTypeSelector.getSelected());
    }

}
