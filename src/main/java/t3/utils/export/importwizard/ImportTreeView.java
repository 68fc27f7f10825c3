/*
 * Composite showing import nodes in a checkbox tree with two columns: the node name and an
 * editable "Import as" target name. The static factory builds the viewer and then sets the input
 * collection. A check change first updates the model: a container passes its new state to all its
 * children, and a leaf makes its parent recompute its own state. The affected rows are then
 * redrawn, and each registered listener is told which node changed.
 */
package t3.utils.export.importwizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.utils.CheckState;
import t3.utils.gui.EditorActivationStrategy;
import t3.utils.swt.SWTFactory;

/**
 * Host for database and collection tree import selection
 */
final class ImportTreeView extends Composite {

	private final Tree tree;

	final TreeViewer treeViewer;

	private final TreeViewerColumn nameColumn;

	private final TreeViewerColumn importAsColumn;

	private final ITreeContentProvider contentProvider = new ImportTreeContentProvider();

	/**
	 * Listeners are called in the order they were added, after every check change; the capacity of
	 * 1 is only the starting size.
	 */
	final List<NodeDataListener> listeners = new ArrayList<>(1);

	/**
	 * @return a new view showing the given model
	 */
	public static ImportTreeView create(final Composite parent, final Collection<?> model) {
		final ImportTreeView view = new ImportTreeView(parent);
		view.setItems(model);
		return view;
	}

	/**
	 * Import tree
	 *
	 * - Check boxes for selection
	 * - Editable import mode
	 */
	private ImportTreeView(final Composite parent) {
		super(parent, SWT.NONE);

		var treeColumnLayout = new TreeColumnLayout();
		this.setLayout(treeColumnLayout);
		tree = SWTFactory.DEFAULT.newTree(this);
		var checkboxTreeViewer = new CheckboxTreeViewer(tree);
		// Checked states are read from the model through the provider, so the view shows the
		// nodes' check states and keeps none of its own.
		checkboxTreeViewer.setCheckStateProvider(new CheckStateProvider(this));
		checkboxTreeViewer.addCheckStateListener(this::onCheckStateChanged);
		treeViewer = checkboxTreeViewer;
		// The columns must exist before configureColumns sets their providers and layout data.
		nameColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		importAsColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		configureColumns(treeColumnLayout);
	}

	/**
	 * Update name header
	 */
	public void setNameHeader(String title) {
		this.nameColumn.getColumn().setText(title);
	}

	private void configureColumns(TreeColumnLayout treeColumnLayout) {
		treeViewer.setContentProvider(contentProvider);
		nameColumn.setLabelProvider(new NameLabelProvider());
		importAsColumn.setLabelProvider(new ImportAsLabelProvider());
		importAsColumn.setEditingSupport(new ImportAsEditingSupport(this));
		// Equal weights split the tree's width evenly between the two columns.
		treeColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1));
		treeColumnLayout.setColumnData(importAsColumn.getColumn(), new ColumnWeightData(1));
		importAsColumn.getColumn().setText("Import as");
		ColumnViewerToolTipSupport.enableFor(importAsColumn.getViewer());

		// keyboard navigation: the keyboard opens the editor, tabbing moves to the cell above or below
		TreeViewerEditor.create(treeViewer, new EditorActivationStrategy(treeViewer),
				ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_VERTICAL);
	}

	private void onCheckStateChanged(CheckStateChangedEvent event) {
		final var importNode = (ImportNode) event.getElement();

		// update children in model
		final List<ImportNode> updatedNodes = new ArrayList<>(Math.max(2, importNode.getChildren().size()+1));
		updatedNodes.add(importNode);
		// The node's state is set before the loop below, because each child copies it back through
		// getCheckState.
		importNode.setCheckState(CheckState.fromBoolean(event.getChecked()));
		if (importNode instanceof ImportContainer) {
			updatedNodes.addAll(importNode.getChildren());
			importNode.getChildren().forEach(child -> {
				child.setCheckState(importNode.getCheckState());
			});
		} else if (importNode instanceof ImportLeaf) {
			// The parent row is redrawn too, because its state is recomputed from its children.
			updatedNodes.add(importNode.getParent());
			((ImportContainer) importNode.getParent()).updateCheckState();
		}

		// update view
		treeViewer.update(updatedNodes.toArray(), null);

		// let listeners know
		listeners.forEach(listener -> listener.nodeDataChanged(importNode));
	}

	/**
	 * Update model
	 */
	public void setItems(final Collection<?> model) {
		// The input must be a Collection of top-level nodes, because the content provider casts
		// it.
		treeViewer.setInput(model);
		treeViewer.refresh();
	}

	/**
	 * The level counts from the given element; ALL_LEVELS, as used by expand, opens the whole
	 * subtree.
	 */
	public void expandToLevel(final ImportNode element, final int level) {
		treeViewer.expandToLevel(element, level);
	}

	public void expand(final ImportNode element) {
		expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
	}

	public void expandAll() {
		treeViewer.expandAll();
	}

	public void refresh() {
		treeViewer.refresh();
	}

	/**
	 * Sizes each column to fit its header and cells.
	 */
	public void packColumns() {
		Stream.of(tree.getColumns())
				.forEach(TreeColumn::pack);
	}

	/**
	 * Passes through the tree's font.
	 */
	@Override
	public Font getFont() {
		return tree.getFont();
	}

	/**
	 * Shows only the nodes the filter lets through; null shows all.
	 */
	public void setFilter(SourceFilter filter) {
		// The new filter replaces any earlier one instead of being added to it.
		treeViewer.setFilters(filter == null ? new ViewerFilter[0] : new ViewerFilter[] { filter });
	}

	/**
	 * Listeners cannot be removed, so each one stays registered for the life of the view.
	 */
	public void addNodeListener(NodeDataListener listener) {
		listeners.add(listener);
	}

}
