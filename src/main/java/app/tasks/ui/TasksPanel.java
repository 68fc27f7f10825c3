package app.tasks.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import app.tasks.FolderEvents;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.TaskTreeViewer;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.tasks.TaskFactory;
import t3.utils.AppBranding;
import t3.utils.AppFeature;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconCache;
import t3.utils.swt.GridDataBuilder;
import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabContent;

/**
 * The content of the Tasks tab: a button bar and the tree of the saved tasks, with the context menu of
 * {@link TasksMenuListener}. Every change is saved in the {@link TaskStore} at once.
 *
 */
public class TasksPanel extends TabContent implements TasksManager.Handler {

    /**
     * Loaded once with the class and shared by every panel and menu item.
     */
    static final Image RUN_IMAGE = IconCache.getImage(Icon.Run);
    static final Image NEW_FOLDER_IMAGE = IconCache.getImage(Icon.NewFolder);
    static final Image NEW_TASK_IMAGE = IconCache.getImage(Icon.NewTask);
    static final Image EDIT_IMAGE = IconCache.getImage(Icon.Edit);
    static final Image RENAME_IMAGE = IconCache.getImage(Icon.Rename);
    static final Image DUPLICATE_IMAGE = IconCache.getImage(Icon.Duplicate);
    static final Image DELETE_IMAGE = IconCache.getImage(Icon.Delete);
    static final Image SCHEDULE_IMAGE = IconCache.getImage(Icon.Schedule);
    static final Image UNSCHEDULE_IMAGE = IconCache.getImage(Icon.Unschedule);

    /** The tree of tasks. */
    final TaskTreeViewer view;

    /** The context menu of the tree. */
    final Menu menu;

    /** Shows the saved description of a task whose type has no editor of its own. */
    private final EditorLauncher editorLauncher = item -> MessageDialog.openInformation(getShell(), item.getName(),
        Objects.toString(((Task) item).getDescription(), ""));

    /**
     * asyncExec runs the refresh on the UI thread, whichever thread fires the event. By the time
     * it runs, the panel may already be disposed.
     */
    private final Consumer<UUID> folderListener = folderId -> getDisplay().asyncExec(() -> {
        if (!isDisposed()) {
            refresh();
        }
    });

    /**
     * Creates the panel in the given tab container.
     *
     * @param descriptor is the descriptor of the tab.
     * @param parent is the container of the tab.
     */
    public TasksPanel(LocalTasksTab descriptor, TabContainer parent) {
        super(descriptor, parent);
        setLayout(new GridLayout(1, false));
        view = new TaskTreeViewer(this);
        view.getTreeViewer().getTree().setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
        // The bar is created after the tree but moved above it, so it sits first in the one-column
        // grid.
        new TasksManager(this, new TaskTreeController(view)).moveAbove(view.getTreeViewer().getTree());
        menu = new Menu(view.getTreeViewer().getTree());
        menu.addMenuListener(new TasksMenuListener(this, menu));
        view.getContextMenus().register(menu);
        // The listener is kept in a field so that the same instance can be removed on dispose.
        // Without the removal, events would go on reaching a disposed panel.
        FolderEvents.addListener(folderListener);
        addDisposeListener(e -> FolderEvents.removeListener(folderListener));
    }

    @Override
    public String getTitle() {
        return "Tasks";
    }

    List<Task> getSelectedTasks() {
        return view.getSelectedTasks();
    }

    /**
     * @return whether the main window is there to run jobs and accepts input.
     */
    boolean canRunTasks() {
        Shell shell = AppWindow.getShell();
        return shell != null && !shell.isDisposed() && shell.isEnabled();
    }

    void refresh() {
        view.refresh();
    }

    @Override
    public void load() {
        TaskStore.getInstance().load();
        refresh();
    }

    @Override
    public void runManagerAction() {
        runSelected();
    }

    @Override
    public void runSecondaryAction() {
        scheduleSelected();
    }

    /** Runs each selected task that passes its licence and limit checks; a refusal is shown. */
    void runSelected() {
        for (Task task : getSelectedTasks()) {
            // Validation errors and the licence refusal are shown together in one dialog. A
            // refused task does not stop the tasks after it.
            List<String> reasons = new ArrayList<>(task.getValidationErrors());
            if (!task.canRunOnLicense()) {
                reasons.add(AppBranding.refusal(task.getJobType().getAppFeature()));
            }
            if (!reasons.isEmpty()) {
                MessageDialog.openInformation(getShell(), "Run", task.getName() + " cannot be run.\n\n"
                    + String.join("\n", reasons));
            } else if (task.canExecute(getShell())) {
                // The limit warning comes before the run starts.
                task.showLimitWarningIfNeeded(getShell());
                task.execute(false);
            }
        }
    }

    /** The folder that new items go to: the selected folder, the folder of the selected task, or the root. */
    private UUID selectedContainer() {
        List<Task> tasks = getSelectedTasks();
        if (tasks.isEmpty()) {
            return null;
        }
        // Only the first selected item counts. A task holds its folder's id, which leads to the
        // root when the task sits there.
        return tasks.get(0).isContainer() ? tasks.get(0).getId() : tasks.get(0).getFolderId();
    }

    void newFolder() {
        try {
            TaskFactory.getInstance().create(TaskType.FOLDER, selectedContainer(), "New folder");
        } catch (IOException e) {
            showSaveError(e);
        }
        // The tree is refreshed even when the save fails.
        refresh();
    }

    /** Creates a task of the type chosen in the New Task dialog and opens its type's editor to set it up. */
    void newTask() {
        NewTaskDialog dialog = new NewTaskDialog(getShell());
        if (dialog.open() == Window.OK && dialog.getSelectedTaskType() != null) {
            TaskType type = dialog.getSelectedTaskType();
            try {
                Task task = TaskFactory.getInstance().create(type, selectedContainer(), "New " + type.getDescription() + " task");
                // The refresh comes before the editor opens, so the new task already shows in the
                // tree.
                refresh();
                TaskEditorManager.getInstance().openTypeEditor(task);
            } catch (IOException e) {
                showSaveError(e);
            }
            refresh();
        }
    }

    void editSelected() {
        for (Task task : getSelectedTasks()) {
            task.openEditor(editorLauncher);
        }
    }

    void renameSelected() {
        // Only the first selected task is renamed, so at least one must be selected.
        Task task = getSelectedTasks().get(0);
        InputDialog dialog = new InputDialog(getShell(), "Rename", "New name:", task.getName(),
            name -> name.trim().isEmpty() ? "The name cannot be empty." : null);
        if (dialog.open() == Window.OK) {
            rename(task, dialog.getValue());
        }
    }

    /**
     * Renames and saves a task; an empty or blank name is refused.
     *
     * @return whether the task was renamed
     */
    boolean rename(Task task, String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        // Surrounding blanks are dropped, e.g. "  Daily " is saved as "Daily".
        task.setName(name.trim());
        save(task);
        return true;
    }

    /** Duplicates the selected tasks into their folders; folders are not duplicated. */
    void duplicateSelected() {
        for (Task task : getSelectedTasks()) {
            Task copy = task.copy();
            // A null copy, as for a folder, is skipped without a message.
            if (copy != null) {
                try {
                    // The copy goes into the original's folder, not into the selected container. A
                    // failed save does not stop the remaining copies.
                    TaskStore.getInstance().add(copy, task.getFolderId());
                } catch (IOException e) {
                    showSaveError(e);
                }
            }
        }
        refresh();
    }

    void deleteSelected() {
        List<Task> tasks = getSelectedTasks();
        if (MessageDialog.openConfirm(getShell(), "Delete",
            "Delete " + tasks.size() + " selected item(s)? The content of deleted folders is deleted too.")) {
            for (Task task : tasks) {
                try {
                    TaskStore.getInstance().remove(task);
                } catch (IOException e) {
                    showSaveError(e);
                }
            }
            refresh();
        }
    }

    /**
     * Opens the schedule dialog for the selected tasks, once each of them passes its checks, and saves the chosen
     * schedule in all of them. A refusal is shown.
     */
    void scheduleSelected() {
        List<Task> tasks = getSelectedTasks();
        // the Schedule button of the button bar can be pressed with nothing selected
        if (tasks.isEmpty()) {
            return;
        }
        // One refusal stops everything: the dialog does not open and no task is changed.
        for (Task task : tasks) {
            if (!task.isSchedulable()) {
                MessageDialog.openInformation(getShell(), "Schedule", task.getName() + " cannot be scheduled.\n\n"
                    + String.join("\n", reasonsNotSchedulable(task)));
                return;
            }
            if (!task.canSchedule(getShell())) {
                return;
            }
        }
        // The dialog starts from the first task's schedule, and the chosen schedule then goes to
        // every selected task.
        ScheduleDialog dialog = new ScheduleDialog(getShell(), tasks.get(0).getSchedule());
        if (dialog.open() == Window.OK) {
            for (Task task : tasks) {
                task.setSchedule(dialog.getSchedule());
                save(task);
            }
        }
    }

    /**
     * @return why {@link Task#isSchedulable()} refuses the task.
     */
    public static List<String> reasonsNotSchedulable(Task task) {
        List<String> reasons = new ArrayList<>(task.getValidationErrors());
        if (!task.canScheduleOnLicense()) {
            reasons.add(AppBranding.refusal(task.getJobType().getAppFeature()));
        }
        // Incremental execution needs its own feature, on top of the one for the task's type.
        if (task.usesIncrementalExecution() && !AppBranding.hasFeature(AppFeature.INCREMENTAL_EXECUTION)) {
            reasons.add(AppBranding.refusal(AppFeature.INCREMENTAL_EXECUTION));
        }
        return reasons;
    }

    void unscheduleSelected() {
        for (Task task : getSelectedTasks()) {
            // A null schedule means the task is no longer scheduled. Each task is saved, and the
            // tree refreshed, on its own.
            task.setSchedule(null);
            save(task);
        }
    }

    private void save(Task task) {
        try {
            TaskStore.getInstance().update(task);
        } catch (IOException e) {
            showSaveError(e);
        }
        // The tree is refreshed even after a failed save.
        refresh();
    }

    private void showSaveError(IOException e) {
        MessageDialog.openError(getShell(), "Tasks", "The tasks cannot be saved: " + e.getMessage());
    }
}
