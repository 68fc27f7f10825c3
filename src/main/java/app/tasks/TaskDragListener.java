/*
 * Drag source for the task tree. A drag starts only when tasks are selected, and those tasks stay
 * in the viewer's draggedItems until the drag ends. Only text transfer is served, carrying a fixed
 * placeholder.
 */
package app.tasks;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class TaskDragListener extends DragSourceAdapter {

  final TaskTreeViewer viewer;

  TaskDragListener(TaskTreeViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    List tasks = viewer.getSelectedTasks();
    if (tasks.isEmpty()) {
      // An empty selection cancels the drag.
      event.doit = false;
      return;
    }

    viewer.draggedItems = tasks;
  }

  @Override
  public void dragFinished(DragSourceEvent event) {
    // Cleared on finish whether or not the drop took place.
    viewer.draggedItems = null;
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
      event.data = "_";
    } else {
      event.doit = false;
    }
  }
}
