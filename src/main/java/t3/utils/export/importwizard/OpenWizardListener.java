package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.WizardAction;

class OpenWizardListener extends SelectionAdapter {
	
	final WizardAction wizard;
	final ImportConfigPanel feature;

	OpenWizardListener(ImportConfigPanel feature, WizardAction wizard) {
		this.feature = feature;
		this.wizard = wizard;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// This does the same thing as OpenWizardButtonListener.
		feature.openWizard(wizard);
	}

}
