package app.tasks.ui;

import java.io.IOException;
import java.util.UUID;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.tasks.TaskFactory;

/**
 * Adds a new task next to the selected task of a {@link TaskTreeController}.
 *
 */
class AddTaskSelectionListener extends SelectionAdapter {

    /** The parent to layout after a task was added. */
    final Composite parent;

    /** The controller whose selection is used. */
    final TaskTreeController owner;

    /**
     * Creates the selection listener that will add a task to the folder of the currently selected
     * task (or to the selected item itself, if {@code isNew()} holds for it).
     *
     * @param owner is the {@link TaskTreeController} whose selection is used.
     * @param parent is the composite that will be layout after a click on the button.
     */
    AddTaskSelectionListener(TaskTreeController owner, Composite parent) {
        super();
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        
        // Without both a view selection and a selected task there is no container to add to, so
        // the click does nothing.
        if (this.owner.view.getSelection() == null || this.owner.selectedTask == null) {
            return;
        }
        
        UUID containerId;
        // A new task serves as its own container, so the task is created under its id; otherwise
        // it goes into the selected task's folder.
        if (this.owner.selectedTask.isNew()) {
            containerId = this.owner.selectedTask.getId();
        } else {
            containerId = this.owner.selectedTask.getFolderId();
        }
        String name = this.owner.nameOf(containerId);
        try {
            this.owner.tasks.add(TaskFactory.getInstance().create(containerId, name));
        } catch (IOException ex) {
            // An IOException from task creation is rethrown unchecked, and the view is then
            // neither refreshed nor laid out.
            throw new RuntimeException(ex);
        }

        // Refresh first so the tree shows the added task, then lay out the parent and all its
        // descendants.
        this.owner.view.refresh();
        this.parent.layout(true, true);
    }

}
