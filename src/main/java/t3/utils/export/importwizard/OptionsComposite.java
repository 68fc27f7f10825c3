package t3.utils.export.importwizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * How the dump's collections are chosen: from the choices saved before (unchecked otherwise), or all of them; Reload
 * reads the folder again.
 */
class OptionsComposite extends Composite {

	final DatabaseSelectionWizard wizard;
	final Button previousSelectionsCheckbox;
	boolean usePreviousSelections;

	OptionsComposite(DatabaseSelectionWizard wizard, Composite parent) {
		super(parent, SWT.NONE);
		this.wizard = wizard;
		setLayout(new GridLayout(2, false));
		// The option starts on only when saved choices exist, and without them it cannot be
		// switched on.
		usePreviousSelections = wizard.hasPreviousSelections();
		previousSelectionsCheckbox = new Button(this, SWT.CHECK);
		previousSelectionsCheckbox.setText("Start from the saved choices");
		previousSelectionsCheckbox.setSelection(usePreviousSelections);
		previousSelectionsCheckbox.setEnabled(usePreviousSelections);
		previousSelectionsCheckbox.addSelectionListener(new OptionToggleListener(this));
		Button reload = new Button(this, SWT.PUSH);
		reload.setText("Reload");
		reload.addSelectionListener(new ReloadSelectionListener(wizard));
	}

	void updateState() {
		// Reading the folder again also validates the selection and updates the buttons.
		refreshSource();
	}

	/**
	 * Reads the folder again, starting from the saved choices when the option is selected.
	 */
	void refreshSource() {
		// The tree is read first, so the check below sees the new nodes.
		wizard.selection.refreshSources(usePreviousSelections);
		validateSelection();
	}

	/**
	 * Shows what keeps the selection from being imported on the page, and updates its buttons.
	 */
	void validateSelection() {
		String error = wizard.selection.getErrorMessage();
		// An empty message means nothing is wrong; null clears the page's error.
		wizard.selectionPage.setErrorMessage(error.isEmpty() ? null : error);
		wizard.getContainer().updateButtons();
	}
}
