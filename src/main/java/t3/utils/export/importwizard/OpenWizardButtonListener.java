/*
 * On selection, asks the import config panel to open the wizard action given at construction; it
 * behaves the same as OpenWizardListener.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.WizardAction;

class OpenWizardButtonListener extends SelectionAdapter {

	final WizardAction wizard;
	final ImportConfigPanel config;

	OpenWizardButtonListener(ImportConfigPanel config, WizardAction wizard) {
		this.config = config;
		this.wizard = wizard;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		config.openWizard(wizard);
	}

}
