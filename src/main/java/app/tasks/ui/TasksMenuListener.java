/*
 * Rebuilds a task tree's context menu every time it opens, from the tasks selected in the panel.
 * Four flags computed from the selection decide which actions are enabled: whether any task is
 * new, whether any is locked, whether more than one is selected, and whether the panel can run
 * tasks. Each action item forwards its click to a listener that holds this object, through which
 * it reaches the panel. When an internal task is selected, expand and collapse items for the tree
 * viewer are added after the actions.
 */
package app.tasks.ui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.ui.MenuHelper;
import app.tasks.Task;
import t3.utils.gui.ActionMenuItem;
import t3.utils.keys.KeyAction;
import t3.utils.keys.KeyBindings;
import t3.utils.swt.TreeViewerUtils;

/**
 * Rebuilds the context menu of a {@link TasksPanel} each time the menu is shown.
 *
 */
class TasksMenuListener extends MenuAdapter {

    /** The panel for which this listener is a context-menu. */
    final TasksPanel panel;
    
    /** The context menu for the managed {@link #panel}. */
    final Menu menu;

    /**
     * Creates a menu listener for a given panel.
     *
     * @param panel is the {@link TasksPanel} for the context-menu.
     * @param menu is the {@link Menu} associated to this listener and the managed panel.
     */
    TasksMenuListener(TasksPanel panel, Menu menu) {
        super();
        this.panel = panel;
        this.menu = menu;
    }

   /**
    * {@inheritDoc}
    *
    * Fills the menu with the actions applicable to the selected tasks.
    *
    * @param e is the event to be processed.
    */
    @Override
    public void menuShown(MenuEvent e) {

        // Old items are disposed first because the menu is rebuilt on every showing; without this,
        // each opening would append a second copy of every item.
        MenuItem[] items = this.menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }

        List<Task> tasks = this.panel.getSelectedTasks();
        // With an empty selection the menu stays empty.
        if (this.panel.getSelectedTasks().isEmpty()) {
            return;
        }
        // A single new or locked task affects the whole selection. For example, selecting two
        // tasks of which one is locked disables Run, Edit, Rename, Duplicate, Delete, Schedule and
        // Unschedule.
        boolean hasNew = tasks.stream().anyMatch(Task::isNew);
        boolean hasLocked = tasks.stream().anyMatch(Task::isLocked);
        boolean multipleSelected = tasks.size() > 1;
        boolean shellEnabled = this.panel.canRunTasks();

        // Run item
        ActionMenuItem run = new ActionMenuItem(this.menu, SWT.NONE);
        run.setText("Run");
        run.setImage(TasksPanel.RUN_IMAGE);
        KeyBindings.bind(run, KeyAction.TASKS_RUN_TASK);
        run.addSelectionListener(new RunTaskSelectionListener(this));
        // Running needs no locked task and the panel's permission to run tasks; new tasks do not
        // block it.
        run.setEnabled(!hasLocked && shellEnabled);

        new MenuItem(this.menu, SWT.SEPARATOR);

        // Create Folder item
        ActionMenuItem newFolder = new ActionMenuItem(this.menu, SWT.NONE);
        newFolder.setText("New folder");
        newFolder.setImage(TasksPanel.NEW_FOLDER_IMAGE);
        KeyBindings.bind(newFolder, KeyAction.TASKS_CREATE_FOLDER);
        newFolder.addSelectionListener(new NewFolderSelectionListener(this));
        // A new folder needs one task to place it by, so it is disabled when more than one is
        // selected.
        newFolder.setEnabled(!multipleSelected);

        // Task-creation menu item
        ActionMenuItem newTask = new ActionMenuItem(this.menu, SWT.NONE);
        newTask.setText("New Task");
        newTask.setImage(TasksPanel.NEW_TASK_IMAGE);
        KeyBindings.bind(newTask, KeyAction.TASKS_CREATE_TASK);
        // No enable condition: creating a task is offered for any non-empty selection.
        newTask.addSelectionListener(new NewTaskSelectionListener(this));

        // Edit item
        ActionMenuItem edit = new ActionMenuItem(this.menu, SWT.NONE);
        edit.setText("Edit...");
        edit.setImage(TasksPanel.EDIT_IMAGE);
        KeyBindings.bind(edit, KeyAction.TASKS_EDIT_TASK);
        edit.addSelectionListener(new EditTaskSelectionListener(this));
        edit.setEnabled(!hasNew && !hasLocked);

        // Rename item
        ActionMenuItem renameItem = new ActionMenuItem(this.menu, SWT.NONE);
        renameItem.setText("Rename");
        renameItem.setImage(TasksPanel.RENAME_IMAGE);
        KeyBindings.bind(renameItem, KeyAction.TASKS_RENAME_TASK);
        renameItem.addSelectionListener(new RenameSelectionListener(this));
        // Renaming works on exactly one task.
        renameItem.setEnabled(panel.getSelectedTasks().size() == 1 && !hasLocked);

        // Clone item
        ActionMenuItem clone = new ActionMenuItem(this.menu, SWT.NONE);
        clone.setImage(TasksPanel.DUPLICATE_IMAGE);
        clone.setText("Duplicate");
        KeyBindings.bind(clone, KeyAction.TASKS_CLONE_TASK);
        clone.addSelectionListener(new DuplicateSelectionListener(this));
        // Duplicate is blocked by the same two flags as Edit.
        clone.setEnabled(!hasNew && !hasLocked);

        // Removal item
        ActionMenuItem deleteButton = new ActionMenuItem(this.menu, SWT.NONE);
        deleteButton.setText("Delete");
        deleteButton.setImage(TasksPanel.DELETE_IMAGE);
        KeyBindings.bind(deleteButton, KeyAction.GENERAL_REMOVE_ITEM);
        deleteButton.addSelectionListener(new DeleteSelectionListener(this));
        deleteButton.setEnabled(!hasLocked);

        new MenuItem(this.menu, SWT.SEPARATOR);

        // Scheduler-update item
        ActionMenuItem schedule = new ActionMenuItem(this.menu, SWT.NONE);
        schedule.setText("Schedule");
        schedule.setImage(TasksPanel.SCHEDULE_IMAGE);
        KeyBindings.bind(schedule, KeyAction.TASKS_SCHEDULE_TASK);
        schedule.addSelectionListener(new ScheduleTaskListener(this));
        schedule.setEnabled(!hasNew && !hasLocked);

        // Unscheduler item
        ActionMenuItem unschedule = new ActionMenuItem(this.menu, SWT.NONE);
        unschedule.setText("Unschedule");
        unschedule.setImage(TasksPanel.UNSCHEDULE_IMAGE);
        KeyBindings.bind(unschedule, KeyAction.TASKS_UNSCHEDULE_TASK);
        unschedule.addSelectionListener(new UnscheduleSelectionListener(this));
        // Unscheduling needs at least one selected task with a schedule, on top of the usual new
        // and locked checks.
        unschedule.setEnabled(
                this.panel.getSelectedTasks().stream().anyMatch(task -> task.getSchedule() != null)
                && !hasNew && !hasLocked
        );

        // Register the menu with the view's context menus
        this.panel.view.getContextMenus().register(this.menu);

        // The whole navigation section depends on this flag; without an internal task, neither the
        // single-item nor the all-folders items appear.
        boolean hasInternal = tasks.stream().anyMatch(Task::isInternal);
        // Expand all and collapse all are offered when a selected task is a folder.
        boolean hasContainer = tasks.stream().anyMatch(Task::isContainer);

        // Tree navigation items
        if (hasInternal) {
            MenuHelper.addSeparator(this.menu);

            // Expand item
            TreeViewer viewer = this.panel.view.getTreeViewer();
            // These items act on one task, so they only appear for a single selection.
            if (!multipleSelected) {
                Task item = tasks.get(0);
                // The state is captured when the menu is built, and the item toggles it: an
                // expanded task shows "&Collapse" and clicking calls setExpandedState(item,
                // false).
                boolean isExpanded = viewer.getExpandedState(item);
                ITreeContentProvider contentProvider = this.panel.view.getContentProvider();
                // True when some child of the task has children of its own, which is the only case
                // where a recursive action does more than a plain expand.
                boolean hasNestedChildren = Arrays.stream(contentProvider.getChildren(item)).anyMatch(contentProvider::hasChildren);

                ActionMenuItem expand = new ActionMenuItem(this.menu, SWT.NONE);
                expand.setText(isExpanded ? "&Collapse" : "&Expand");
                expand.addSelectionListener(
                    SelectionListener.widgetSelectedAdapter(selected -> viewer.setExpandedState(item, !isExpanded))
                );
                KeyBindings.bind(expand, isExpanded ? KeyAction.GENERAL_COLLAPSE : KeyAction.GENERAL_EXPAND);

                // The recursive item is added only after the plain toggle, so it sits directly
                // below it in the menu.
                if (hasNestedChildren) {
                    ActionMenuItem expandRecursive = new ActionMenuItem(this.menu, SWT.NONE);
                    expandRecursive.setText(isExpanded ? "&Collapse recursively" : "&Expand recursively");

                    expandRecursive.addSelectionListener(
                        SelectionListener.widgetSelectedAdapter(selected -> {
                            // The direction comes from the state captured at menu build time, not
                            // the state when the item is clicked.
                            if (isExpanded) {
                                TreeViewerUtils.collapseRecursively(viewer, true);
                            } else {
                                TreeViewerUtils.expandRecursively(viewer, true);
                            }
                        })
                    );

                    KeyBindings.bind(expandRecursive, isExpanded ? KeyAction.GENERAL_COLLAPSE_RECURSIVELY
                        : KeyAction.GENERAL_EXPAND_RECURSIVELY);
                }
            }

            // Expand all and collapse all act on the whole viewer, and are offered only when an
            // internal task is selected and at least one selected task is a container.
            if (hasContainer) {
                ActionMenuItem expandAll = new ActionMenuItem(this.menu, SWT.NONE);
                expandAll.setText("&Expand all folders");
                expandAll.addSelectionListener(
                    SelectionListener.widgetSelectedAdapter(selected -> viewer.expandAll())
                );
                KeyBindings.bind(expandAll, KeyAction.GENERAL_EXPAND_ALL);

                ActionMenuItem collapseAll = new ActionMenuItem(this.menu, SWT.NONE);
                collapseAll.setText("&Collapse all folders");
                collapseAll.addSelectionListener(
                    SelectionListener.widgetSelectedAdapter(selected -> viewer.collapseAll())
                );
                KeyBindings.bind(collapseAll, KeyAction.GENERAL_COLLAPSE_ALL);
            }
        }
    }

}
