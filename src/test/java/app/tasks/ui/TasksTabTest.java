/*
 * Tests the Tasks tab by building tasks with TaskFactory in an empty store, opening the tab
 * through the main menu and driving its tree viewer, context menu, drag listener and dialogs. Each
 * test then reloads the store to check what was saved. A fresh window and store are made before
 * every test, and the shell is disposed after it. Menu checks must go through menuFor, which fires
 * the Show event that sets each entry's enablement, before click or enabled read the items.
 * Dialogs are answered through answering, with either pressOk or a plain close.
 */
package app.tasks.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.tasks.Schedule;
import app.tasks.Task;
import app.tasks.TaskStore;
import app.tasks.TasksTestSupport;
import t3.dataman.ui.AppWindow;
import t3.tasks.TaskFactory;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ImportMode;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;

class TasksTabTest extends TasksTestSupport {

    AppWindow window;
    /**
     * Comes from emptyStore(), so every test starts with no tasks and counts such as
     * store.getTasks().size() hold only what the test created.
     */
    TaskStore store;

    @BeforeEach
    void open() {
        store = emptyStore();
        window = new AppWindow(Display.getDefault());
    }

    @AfterEach
    void close() {
        // Disposing the static shell lets the next test's new AppWindow build its own shell, menus
        // and tabs.
        AppWindow.getShell().dispose();
    }

    /** Opens the Tasks tab through the main window's menu. */
    static TasksPanel openTab() {
        // Every header's submenu is searched, and the text must match exactly, including the &
        // mnemonic marker.
        for (MenuItem header : AppWindow.getShell().getMenuBar().getItems()) {
            for (MenuItem item : header.getMenu().getItems()) {
                if (item.getText().equals("&Local tasks")) {
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
        // The menu action selects the new tab, whose control is the panel; refresh makes tasks
        // created before opening appear in the tree.
        TasksPanel panel = (TasksPanel) AppWindow.getInstance().getTabContainer().getSelection().getControl();
        panel.refresh();
        return panel;
    }

    static void select(TasksPanel panel, Task task) {
        // The true argument reveals the item, so a task inside a collapsed folder can still be
        // selected.
        panel.view.getTreeViewer().setSelection(new StructuredSelection(task), true);
    }

    /** Shows the context menu for the task and gives each entry's enablement, by text without its key. */
    static Map<String, MenuItem> menuFor(TasksPanel panel, Task task) {
        select(panel, task);
        // Fired after selecting, so the menu's show handling sets enablement and entries for this
        // task; a stale map would keep the previous selection's state.
        panel.menu.notifyListeners(SWT.Show, new Event());
        // Insertion order keeps menu order, which the comma-joined string from enabled relies on.
        Map<String, MenuItem> items = new LinkedHashMap<>();
        for (MenuItem item : panel.menu.getItems()) {
            if ((item.getStyle() & SWT.SEPARATOR) == 0) {
                // Only the text before the first tab is kept, dropping any shortcut text, so
                // entries are looked up by their plain label.
                items.put(item.getText().split("\t")[0], item);
            }
        }
        return items;
    }

    static String enabled(Map<String, MenuItem> items) {
        // Keys of enabled entries joined with commas in menu order; an empty string if none is
        // enabled.
        return items.entrySet().stream().filter(e -> e.getValue().getEnabled()).map(Map.Entry::getKey).collect(Collectors.joining(","));
    }

    static String click(Map<String, MenuItem> items, String text, boolean answerOk) {
        // Returns whatever answering gives back, which the tests compare with a dialog's title, or
        // with null when no dialog opened.
        return answering(() -> items.get(text).notifyListeners(SWT.Selection, new Event()),
            shell -> { if (answerOk) pressOk(shell); else shell.close(); });
    }

    @Test
    void savedTasksOfSeveralTypesAreReloadedAndShownWithLabelsIconsAndTooltips() throws Exception {
        Task folder = TaskFactory.getInstance().create(TaskType.FOLDER, null, "Imports");
        TaskFactory.getInstance().create(TaskType.JSON_IMPORT, folder.getId(), "json");
        TaskFactory.getInstance().create(TaskType.BSON_ARCHIVE_IMPORT, folder.getId(), "archive");
        TaskFactory.getInstance().create(TaskType.DATA_MASKING, null, "masking");
        // Reloading reads back what TaskFactory saved, so the tree shows persisted tasks rather
        // than in-memory ones.
        store.load();

        TasksPanel panel = openTab();
        // Expanding is needed so the folder's child TreeItems exist to be read.
        panel.view.getTreeViewer().expandAll();
        TreeItem[] roots = panel.view.getTreeViewer().getTree().getItems();
        assertEquals(List.of("Imports", "masking"), Arrays.stream(roots).map(i -> i.getText(0)).collect(Collectors.toList()));
        assertEquals(List.of("json", "archive"), Arrays.stream(roots[0].getItems()).map(i -> i.getText(0)).collect(Collectors.toList()));
        assertNotNull(roots[0].getImage(0));
        // Only the bold bit of the font style is compared, so the folder row counts as bold
        // whatever other style bits it has.
        assertEquals(SWT.BOLD, roots[0].getFont(0).getFontData()[0].getStyle() & SWT.BOLD);

        // Column 1 is the status column; its label provider gives the tooltips checked below.
        ColumnLabelProvider status = (ColumnLabelProvider) panel.view.getTreeViewer().getLabelProvider(1);
        Task json = store.getChildren(folder.getId()).get(0);
        Task archive = store.getChildren(folder.getId()).get(1);
        assertEquals("This task is ready to be executed.", status.getToolTipText(json));
        assertEquals("One or more saved connections no longer exist. Please review this task.", status.getToolTipText(archive));
        // A folder has no status tooltip.
        assertNull(status.getToolTipText(folder));

        // the open tab is saved and opened again by a new main window
        window.getTabContainer().saveTabs();
        AppWindow.getShell().dispose();
        window = new AppWindow(Display.getDefault());
        assertTrue(window.getTabContainer().getSelection().getControl() instanceof TasksPanel);
    }

    @Test
    void draggedTasksMoveIntoTheFolderTheyAreDroppedOn() throws Exception {
        Task folder = TaskFactory.getInstance().create(TaskType.FOLDER, null, "F");
        Task task = TaskFactory.getInstance().create(TaskType.EXPORT, null, "T");
        TasksPanel panel = openTab();
        select(panel, task);
        // DNDEvent has no public constructor, so it is built by reflection and given the tree as
        // its widget before being wrapped in a DragSourceEvent.
        Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
        Constructor<?> constructor = dndEvent.getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = (Event) constructor.newInstance();
        event.widget = panel.view.getTreeViewer().getTree();
        // TaskDragListener is not public either; it is made for the panel's tree viewer and takes
        // the current selection at dragStart.
        Class<?> dragListener = Class.forName("app.tasks.TaskDragListener");
        Constructor<?> listenerConstructor = dragListener.getDeclaredConstructor(app.tasks.TaskTreeViewer.class);
        listenerConstructor.setAccessible(true);
        DragSourceListener listener = (DragSourceListener) listenerConstructor.newInstance(panel.view);
        DragSourceEvent drag = (DragSourceEvent) DragSourceEvent.class.getConstructor(dndEvent).newInstance(event);
        listener.dragStart(drag);

        // dropOn accepts the folder only while a drag is under way, moving the dragged task into
        // it.
        assertTrue(panel.view.dropOn(folder));
        listener.dragFinished(drag);
        assertFalse(panel.view.dropOn(task), "nothing is dragged after the drag ends");
        // Reloading shows the move was written to the store, not only to the tree.
        store.load();
        assertEquals(folder.getId(), store.getTask(task.getId()).getFolderId());
    }

    @Test
    void eachMenuEntryIsEnabledByItsRuleAndDoesWhatItSaysOnATaskAndOnAFolder() throws Exception {
        Task folder = TaskFactory.getInstance().create(TaskType.FOLDER, null, "F");
        Task task = TaskFactory.getInstance().create(TaskType.CSV_IMPORT, folder.getId(), "T");
        TasksPanel panel = openTab();
        panel.view.getTreeViewer().expandAll();
        // With nothing selected no dialog opens, so answering returns null.
        assertNull(answering(panel::runSecondaryAction, org.eclipse.swt.widgets.Shell::close), "Schedule with nothing selected does nothing");

        for (Task target : List.of(task, folder)) {
            Map<String, MenuItem> items = menuFor(panel, target);
            assertEquals("Run,New folder,New Task,Edit...,Rename,Duplicate,Delete,Schedule", enabled(items));
            assertFalse(items.containsKey("&Expand"), "navigation entries are for internal tasks only");

            // The count taken before the entries are used lets each addition be checked against
            // it.
            int count = store.getTasks().size();
            click(items, "Run", true);
            // Edit opens a dialog titled with the task's name, but none for a folder.
            assertEquals(target.isContainer() ? null : target.getName(), click(menuFor(panel, target), "Edit...", true));
            click(menuFor(panel, target), "New folder", true);
            assertEquals(count + 1, store.getTasks().size());
            assertEquals("New Task", click(menuFor(panel, target), "New Task", true));
            // Index count + 1 is the task made right after the new folder at index count, and its
            // default type is JSON_IMPORT.
            assertEquals(TaskType.JSON_IMPORT, store.getTasks().get(count + 1).getJobType());
            click(menuFor(panel, target), "Duplicate", true);
            // Duplicate adds one task for a task and nothing for a folder, so the totals are count
            // + 3 and count + 2.
            assertEquals(count + (target.isContainer() ? 2 : 3), store.getTasks().size(), "folders are not duplicated");

            assertEquals("Schedule", click(menuFor(panel, target), "Schedule", true));
            // Accepting the schedule dialog saves an hours value of "*".
            assertEquals("*", store.getTask(target.getId()).getSchedule().getHours());
            // Once a schedule exists, Unschedule becomes enabled after Schedule.
            assertTrue(enabled(menuFor(panel, target)).endsWith("Schedule,Unschedule"));
            click(menuFor(panel, target), "Unschedule", true);
            assertNull(store.getTask(target.getId()).getSchedule());

            // a rename with an empty name is refused: OK stays disabled and the name is kept
            answering(() -> menuFor(panel, target).get("Rename").notifyListeners(SWT.Selection, new Event()), shell -> {
                // Whitespace alone disables the default button; a real name enables it again
                // before OK is pressed.
                Text text = (Text) find(shell, Text.class);
                text.setText("  ");
                assertFalse(shell.getDefaultButton().getEnabled());
                text.setText("Renamed");
                pressOk(shell);
            });
            // Calling rename directly with an empty name returns false and leaves the saved name.
            assertFalse(panel.rename(target, ""));
            store.load();
            assertEquals("Renamed", store.getTask(target.getId()).getName());
            panel.refresh();
            // Matches the local object to the saved name.
            target.setName("Renamed");
        }

        click(menuFor(panel, task), "Delete", true);
        assertNull(store.getTask(task.getId()));
        click(menuFor(panel, folder), "Delete", true);
        // Deleting the folder also deletes every task whose folderId pointed to it.
        assertTrue(store.getTasks().stream().noneMatch(t -> folder.getId().equals(t.getFolderId())), "a folder is deleted with its content");
    }

    @Test
    void navigationEntriesAndLicenceRefusalsInTheMenu() throws Exception {
        // A saved node of type LocalResourcesNode is rebuilt through Task's private static
        // fromMap, invoked by reflection with a null receiver.
        Map<String, Object> saved = new HashMap<>(Map.of("id", UUID.randomUUID().toString(), "type", "LocalResourcesNode", "name", "Local"));
        Task local = TaskFactory.getInstance().create(TaskType.FOLDER, null, "placeholder");
        store.remove(local);
        java.lang.reflect.Method fromMap = Task.class.getDeclaredMethod("fromMap", Map.class);
        fromMap.setAccessible(true);
        local = (Task) fromMap.invoke(null, saved);
        store.add(local, null);
        // The inner folder gives the node a child for Expand to open.
        TaskFactory.getInstance().create(TaskType.FOLDER, local.getId(), "inner");
        Task masking = TaskFactory.getInstance().create(TaskType.DATA_MASKING, null, "masking");
        Task big = TaskFactory.getInstance().create(TaskType.EXPORT, null, "big");
        UUID connection = ConnectionManager.getInstance().addConnection("c", "mongodb://localhost:27017").getUuid();
        // Two import units on one saved connection make Run and Schedule on this export show the
        // usage-limit dialog asserted below.
        for (int i = 0; i < 2; i++) {
            BsonImportUnit unit = new BsonImportUnit();
            unit.setTarget(new ImportTarget(connection, "db", "c" + i, ImportMode.ALWAYS_INSERT_WITH_NEW_ID));
            ((app.tasks.ExportBasedTask) big).getJobUnits().add(unit);
        }
        TasksPanel panel = openTab();

        Map<String, MenuItem> items = menuFor(panel, local);
        // This node offers the navigation entries that ordinary tasks lack.
        assertTrue(items.containsKey("&Expand") && items.containsKey("&Expand all folders"));
        items.get("&Expand").notifyListeners(SWT.Selection, new Event());
        assertTrue(panel.view.getTreeViewer().getExpandedState(local));
        // After expanding, the menu offers Collapse.
        assertTrue(menuFor(panel, local).containsKey("&Collapse"));

        // Closing each dialog instead of pressing OK declines it, so neither task gets a schedule.
        assertEquals("Usage limit", click(menuFor(panel, big), "Run", false));
        assertEquals("Usage limit", click(menuFor(panel, big), "Schedule", false));
        assertEquals("Run", click(menuFor(panel, masking), "Run", false));
        assertEquals("Schedule", click(menuFor(panel, masking), "Schedule", false));
        assertNull(store.getTask(masking.getId()).getSchedule());
        assertNull(store.getTask(big.getId()).getSchedule());
        // The first reason given for a data-masking task names its type.
        assertTrue(TasksPanel.reasonsNotSchedulable(masking).get(0).contains("DATA_MASKING"));
    }
}
