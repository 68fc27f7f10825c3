/*
 * Label provider that takes each element's image from the tree viewer it was built with, casting
 * the element to Task.
 */
package app.tasks;

import org.eclipse.swt.graphics.Image;

class TaskImageProvider extends TaskLabelBase {

  final TaskTreeViewer viewer;

  TaskImageProvider(TaskTreeViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public Image getImage(Object element) {
    return viewer.getImageFor((Task) element);
  }
}
