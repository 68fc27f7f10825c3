package app.tasks;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.gui.ContextMenus;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconCache;

/**
 * The tree of the saved tasks and folders: a name column and a status column, with tooltips, and tasks that are
 * dragged onto a folder (or onto a task in it) move into that folder.
 */
public class TaskTreeViewer {

  /** The tasks being dragged, from the start of a drag to its end. */
  List draggedItems;

  private final TreeViewer viewer;
  private final ContextMenus contextMenus;

  private final ITreeContentProvider contentProvider = new ITreeContentProvider() {
    @Override
    public Object[] getElements(Object input) {
      // The roots are the root folder's tasks. The viewer's input is not used.
      return TaskStore.getInstance().getChildren(null).toArray();
    }

    @Override
    public Object[] getChildren(Object parent) {
      Task task = (Task) parent;
      // Only containers have children. A plain task gives an empty array, never null.
      return task.isContainer() ? TaskStore.getInstance().getChildren(task.getId()).toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      // The parent is the folder task, or null at the root or when that folder is not in the
      // store.
      return TaskStore.getInstance().getTask(((Task) element).getFolderId());
    }

    @Override
    public boolean hasChildren(Object element) {
      // The store is asked each time, so an empty folder shows no expand arrow.
      return getChildren(element).length > 0;
    }
  };

  public TaskTreeViewer(Composite parent) {
    viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    viewer.getTree().setHeaderVisible(true);
    TreeViewerColumn name = new TreeViewerColumn(viewer, SWT.NONE);
    name.getColumn().setText("Name");
    name.getColumn().setWidth(320);
    name.setLabelProvider(new TaskLabelProvider());
    TreeViewerColumn status = new TreeViewerColumn(viewer, SWT.NONE);
    status.getColumn().setText("Status");
    status.getColumn().setWidth(60);
    status.setLabelProvider(new TaskImageProvider(this));
    ColumnViewerToolTipSupport.enableFor(viewer);
    viewer.setContentProvider(contentProvider);
    // Text transfer is used on both ends; the dragged tasks themselves travel in draggedItems.
    Transfer[] transfers = { TextTransfer.getInstance() };
    viewer.addDragSupport(DND.DROP_MOVE, transfers, new TaskDragListener(this));
    viewer.addDropSupport(DND.DROP_MOVE, transfers, new ViewerDropAdapter(viewer) {
      @Override
      public boolean validateDrop(Object target, int operation, TransferData transferType) {
        // A drop is accepted only while a drag started from this tree is under way.
        return draggedItems != null;
      }

      @Override
      public boolean performDrop(Object data) {
        // A drop on empty space gives a null target, which moves the tasks to the root.
        return dropOn((Task) getCurrentTarget());
      }
    });
    // The store is the input, but the content provider asks the store directly.
    viewer.setInput(TaskStore.getInstance());
    contextMenus = new ContextMenus(viewer.getTree());
  }

  /**
   * Moves the dragged tasks into the target folder, into the folder of a target task, or to the root for no target.
   *
   * @return whether every dragged task moved
   */
  public boolean dropOn(Task target) {
    if (draggedItems == null) {
      return false;
    }
    // A folder target takes the tasks in. A plain task target gives its own folder.
    UUID folderId = target == null ? null : target.isContainer() ? target.getId() : target.getFolderId();
    boolean moved = true;
    for (Task task : (List<Task>) draggedItems) {
      try {
        // Every task is tried even after one fails. moved tells whether all of them moved.
        moved &= TaskStore.getInstance().move(task, folderId);
      } catch (IOException e) {
        Logger.error(e, "Cannot save the moved task");
        moved = false;
      }
    }
    // The tree is refreshed once, after all the moves.
    refresh();
    return moved;
  }

  public List<Task> getSelectedTasks() {
    // The content provider gives only tasks, so every selected element is a Task.
    return ((IStructuredSelection) viewer.getSelection()).toList();
  }

  /**
   * @return the status image: the schedule icon for a scheduled task
   */
  public Image getImageFor(Task task) {
    return task.getSchedule() == null ? null : IconCache.getImage(Icon.Schedule);
  }

  public ISelection getSelection() {
    return viewer.getSelection();
  }

  public void refresh() {
    // A refresh after the tree is disposed is skipped.
    if (!viewer.getTree().isDisposed()) {
      viewer.refresh();
    }
  }

  public TreeViewer getTreeViewer() {
    return viewer;
  }

  public ITreeContentProvider getContentProvider() {
    return contentProvider;
  }

  public ContextMenus getContextMenus() {
    return contextMenus;
  }
}
