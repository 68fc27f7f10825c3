package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/*
 * This component "hacks" a combo cell editor in a way that the combo selection
 * list opens immediately after starting edit mode.
 */
class ComboCellEditor extends ComboBoxViewerCellEditor {

	/** Added to the combo at most once, so one choice applies the value once. */
	private final ComboApplyListener listener = new ComboApplyListener(this);

	ComboCellEditor(Composite parent) {
		super(parent, SWT.READ_ONLY);
	}
	
	@Override
	public void activate() {
		super.activate();
		// This no-op is kept for control types other than Combo and CCombo, so asyncExec always
		// gets a runnable.
		Runnable showDropdown = () -> {
		};

		// add a selection listener to the combo control, whichever type it is
		if (getControl() instanceof Combo) {
			Combo combo = (Combo) getControl();
			combo.removeSelectionListener(listener);
			combo.addSelectionListener(listener);
			showDropdown = () -> combo.setListVisible(true);
		} else if (getControl() instanceof CCombo) {
			CCombo combo = (CCombo) getControl();
			combo.removeSelectionListener(listener);
			combo.addSelectionListener(listener);
			showDropdown = () -> combo.setListVisible(true);
		}
		// bring up the drop-down list once the cell editor is activated
		Display.getCurrent().asyncExec(showDropdown);
	}

	/**
	 * Opened to {@link ComboApplyListener}.
	 */
	@Override
	protected void fireApplyEditorValue() {
		super.fireApplyEditorValue();
	}
}
