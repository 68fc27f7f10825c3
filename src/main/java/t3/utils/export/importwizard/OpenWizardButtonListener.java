package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.WizardAction;

class OpenWizardButtonListener extends SelectionAdapter {

	final WizardAction wizard;
	final ImportConfigPanel feature;

	OpenWizardButtonListener(ImportConfigPanel feature, WizardAction wizard) {
		this.feature = feature;
		this.wizard = wizard;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		feature.openWizard(wizard);
	}

}
