package t3.utils.export.importwizard;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.export.TransferJob;
import t3.utils.gui.WizardAction;
import t3.utils.gui.wizards.BaseWizard;

/**
 * The configuration of an import that a wizard's pages edit: each page shows a part of it, and a
 * {@link ValidatingPage} is complete while the configuration is valid and its import is not running.
 */
abstract class ImportConfigPanel extends BaseWizard {

	/** The job the import started last. */
	TransferJob importJob = new TransferJob(List.of());

	/**
	 * @return whether the import can be run as it is set
	 */
	abstract boolean isConfigurationValid();

	/**
	 * @return the content of the page
	 */
	abstract Control createPageContents(BaseWizardPage page, Composite parent);

	/**
	 * Opens another wizard over this one.
	 */
	void openWizard(WizardAction wizard) {
		// This wizard's shell is passed as the other wizard's parent.
		wizard.open(getShell());
	}
}
