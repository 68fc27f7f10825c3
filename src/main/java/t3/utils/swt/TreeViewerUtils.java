package t3.utils.swt;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Expands and collapses whole subtrees of a tree viewer.
 */
public final class TreeViewerUtils {

	private TreeViewerUtils() {
	}

	/**
	 * Expands every level below the selected elements, or below every element when selectionOnly is false.
	 */
	public static void expandRecursively(TreeViewer viewer, boolean selectionOnly) {
		if (!selectionOnly) {
			// Expands every element, not just those already shown.
			viewer.expandAll();
			return;
		}
		// An empty selection expands nothing. Each selected element is opened down through all of
		// its levels.
		for (Object element : ((IStructuredSelection) viewer.getSelection()).toList()) {
			viewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
		}
	}

	/**
	 * Collapses every level below the selected elements, or the whole tree when selectionOnly is false.
	 */
	public static void collapseRecursively(TreeViewer viewer, boolean selectionOnly) {
		if (!selectionOnly) {
			viewer.collapseAll();
			return;
		}
		// An empty selection collapses nothing. Selected elements stay visible; only their
		// subtrees close.
		for (Object element : ((IStructuredSelection) viewer.getSelection()).toList()) {
			viewer.collapseToLevel(element, AbstractTreeViewer.ALL_LEVELS);
		}
	}
}
