package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Responsible for listening to changes in the selection state of
 * {@link NewTaskDialog#importButton}.
 *
 */
class ImportSelectionListener extends SelectionAdapter {

    /** The dialog that contains the selection button. */
    final NewTaskDialog dialog;

    /**
     * Creates the selection listener that will select the import type chosen in the import selector when the button is selected.
     *
     * @param dialog is the parent dialog for which the selection button must be managed.
     */
    ImportSelectionListener(NewTaskDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The button's state is not read. Every selection event passes the type selected in
        // importTypeSelector at that moment.
        this.dialog.selectImport(this.dialog.importTypeSelector.getSelected());
    }

}
