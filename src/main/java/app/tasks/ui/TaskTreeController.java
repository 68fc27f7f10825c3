package app.tasks.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.IStructuredSelection;

import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.TaskTreeViewer;

/**
 * Follows the selection of a {@link TaskTreeViewer} and keeps the tasks added through it.
 *
 */
class TaskTreeController {

    /** The viewer whose selection is followed. */
    final TaskTreeViewer view;

    /** The first selected task, or null. */
    Task selectedTask;

    /** The tasks added through this controller, newest last. */
    final List<Task> tasks = new ArrayList<>();

    TaskTreeController(TaskTreeViewer view) {
        this.view = view;
        // An empty selection sets selectedTask to null. Every element of the tree must be a Task,
        // or the cast throws.
        view.getTreeViewer().addSelectionChangedListener(
            e -> this.selectedTask = (Task) ((IStructuredSelection) e.getSelection()).getFirstElement());
    }

    /**
     * Returns the name of a container.
     *
     * @param containerId is the id of a folder, or null for the root.
     * @return the folder's name, or "New task" for the root.
     */
    String nameOf(UUID containerId) {
        // When the store returns null for an id, the name is also "New task", the same as for the
        // root.
        Task container = containerId == null ? null : TaskStore.getInstance().getTask(containerId);
        return container == null ? "New task" : container.getName();
    }
}
