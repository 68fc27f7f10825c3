/*
 * Tree content for the import tree: the input collection gives the top-level nodes, and each
 * ImportNode supplies its own children and parent.
 */
package t3.utils.export.importwizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class ImportTreeContentProvider implements ITreeContentProvider {

	/**
	 * @param inputElement collection of top-level nodes
	 */
	@Override
	public Object[] getElements(final Object inputElement) {
		// The input must be a Collection; its elements appear in the collection's own iteration
		// order.
		var databases = (Collection<?>) inputElement;
		return databases.toArray();
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		// children sorted by key
		final var parent = (ImportNode) parentElement;
		// Sort a copy so the node's own list is never reordered; for example, keys b, a, c show as
		// a, b, c.
		final List<ImportNode> children = new ArrayList<>(parent.getChildren());
		children.sort(Comparator.comparing(ImportNode::getKey));
		return children.toArray();
	}

	@Override
	public Object getParent(final Object element) {
		return ((ImportNode)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((ImportNode)element).hasChildren();
	}

}
