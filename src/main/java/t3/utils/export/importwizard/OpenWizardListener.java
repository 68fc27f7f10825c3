/*
 * On selection, asks the import config panel to open the wizard action given at construction; it
 * behaves the same as OpenWizardButtonListener.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.WizardAction;

class OpenWizardListener extends SelectionAdapter {
	
	final WizardAction wizard;
	final ImportConfigPanel config;

	OpenWizardListener(ImportConfigPanel config, WizardAction wizard) {
		this.config = config;
		this.wizard = wizard;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		config.openWizard(wizard);
	}

}
