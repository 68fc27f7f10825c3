/*
 * Shows a checkbox and a pattern field. Changing either one puts the pattern into the wizard's
 * current filter, or null when the box is unchecked, and reloads the dump's collections.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Narrows the dump's collections to the namespaces that match a pattern ({@code *} stands for any text).
 */
class FilterComposite extends Composite {

	final DatabaseSelectionWizard wizard;
	final Button filterCheckbox;
	final Text pattern;

	FilterComposite(DatabaseSelectionWizard wizard, Composite parent) {
		super(parent, SWT.NONE);
		this.wizard = wizard;
		setLayout(new GridLayout(2, false));
		filterCheckbox = new Button(this, SWT.CHECK);
		filterCheckbox.setText("Only namespaces matching:");
		filterCheckbox.addSelectionListener(new FilterToggleListener(this));
		pattern = new Text(this, SWT.BORDER);
		pattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Starts as "*", which matches every namespace once the box is checked.
		pattern.setText("*");
		pattern.setEnabled(false);
		// Each edit applies the filter again with the checkbox's state, so typing while the box is
		// unchecked leaves the filter null but still reloads.
		pattern.addModifyListener(e -> setFilterEnabled(filterCheckbox.getSelection()));
	}

	void setFilterEnabled(boolean enabled) {
		pattern.setEnabled(enabled);
		wizard.currentFilter = enabled ? pattern.getText() : null;
		wizard.reloadSources();
	}
}
