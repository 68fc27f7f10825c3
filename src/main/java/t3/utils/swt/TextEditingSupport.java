/*
 * Lets every element of a column be edited in a text cell, while subclasses supply getValue and
 * setValue.
 */
package t3.utils.swt;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a column's value as text; subclasses read and write the value.
 */
public abstract class TextEditingSupport extends EditingSupport {

	protected TextEditingSupport(ColumnViewer viewer) {
		super(viewer);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// A new editor is made on each call, parented to the viewer's control, which must be a
		// Composite for the cast.
		return new TextCellEditor((Composite) getViewer().getControl());
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}
}
