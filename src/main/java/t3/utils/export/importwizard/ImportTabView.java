/*
 * Wraps a check-box table viewer whose input is the controller's list of ImportTableEntry rows;
 * the check boxes, labels and the cell editor read and write those row objects directly. Checking
 * a box sets the row's enabled flag, a double-click opens the editor of the target collection, and
 * Del runs deleteAction. That action asks the controller to delete the selected rows, and the
 * controller then hands back the new rows through setRows.
 */
package t3.utils.export.importwizard;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * The table of the JSON import tab: a row a file, checked when it is imported (unchecked rows are grey), with its
 * target database and collection. A double-click edits the target collection; Del removes the selected rows.
 */
class ImportTabView extends Composite {

	final Table table;
	final CheckboxTableViewer tableViewer;
	final Color disabledColor;
	final Runnable deleteAction;
	/** Run after a row's target changed. */
	final Runnable onChange = this::refresh;

	ImportTabView(ImportTabController controller, Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		// SWT.CHECK gives each row its box; SWT.MULTI lets several rows be selected and removed at
		// once.
		table = new Table(this, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		tableViewer = new CheckboxTableViewer(table);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// The boxes are read from the rows on each refresh, which is how selectAll and
		// clearSelection show up; no box is ever grey.
		tableViewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isChecked(Object element) {
				return ((ImportRow) element).isEnabled();
			}

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}
		});
		// The new check state is written to the row, and only that element is updated so its label
		// can change colour.
		tableViewer.addCheckStateListener(event -> {
			((ImportRow) event.getElement()).setEnabled(event.getChecked());
			tableViewer.update(event.getElement(), null);
		});
		// A system colour belongs to the display and must not be disposed here.
		disabledColor = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
		addColumn("JSON file", 300, new ImportTabLabelProvider(this));
		addColumn("Target database", 150, ColumnLabelProvider.createTextProvider(row -> ((ImportTableEntry) row).getTargetDatabase()));
		// This is column 2, the column onDoubleClick edits; moving it would make double-click edit
		// another column.
		addColumn("Target collection", 150, new TargetLabelProvider()).setEditingSupport(new CollectionNameEditingSupport(this));
		addColumn("Masked fields", 120, new MaskedFieldsLabelProvider());
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		// Only programmatic activation opens an editor, so clicks never do; editing starts only
		// through editElement in onDoubleClick.
		TableViewerEditor.create(tableViewer, new ColumnViewerEditorActivationStrategy(tableViewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
			}
		}, ColumnViewerEditor.DEFAULT);
		table.addMouseListener(new DoubleClickListener(this));
		table.addKeyListener(new DeleteKeyListener(this));
		// The selection is read when the action runs, not when it is created.
		deleteAction = () -> controller.delete(tableViewer.getStructuredSelection().toList());
	}

	private TableViewerColumn addColumn(String title, int width, CellLabelProvider labelProvider) {
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(labelProvider);
		return column;
	}

	void setRows(List<ImportTableEntry> rows) {
		tableViewer.setInput(rows);
	}

	void refresh() {
		tableViewer.refresh();
	}

	/**
	 * Edits the target collection of the selected row.
	 */
	void onDoubleClick() {
		// With several rows selected, only the first is edited.
		Object row = tableViewer.getStructuredSelection().getFirstElement();
		if (row != null) {
			tableViewer.editElement(row, 2);
		}
	}
}
