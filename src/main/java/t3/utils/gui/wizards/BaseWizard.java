package t3.utils.gui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.WizardAction;

/**
 * Base of the program's wizards: pages are registered in their order, and the wizard opens in a dialog whose
 * Finish button reads {@link #getConfigureButtonLabel()}.
 */
public abstract class BaseWizard extends Wizard implements WizardAction {

	/**
	 * Pages appear in the wizard in the order they are registered here.
	 */
	protected void registerPage(IWizardPage page) {
		addPage(page);
	}

	/**
	 * @return the text of the Finish button
	 */
	public String getConfigureButtonLabel() {
		return IDialogConstants.FINISH_LABEL;
	}

	/**
	 * @return a dialog that shows the wizard
	 */
	public WizardDialog createDialog(Shell shell) {
		return new WizardDialog(shell, this) {
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				super.createButtonsForButtonBar(parent);
				// Relabelled after the super call, which creates the Finish button; before it
				// getButton has no button to return.
				getButton(IDialogConstants.FINISH_ID).setText(getConfigureButtonLabel());
			}
		};
	}

	@Override
	public boolean open(Shell shell) {
		// Cancel or closing the dialog window gives false.
		return createDialog(shell).open() == WizardDialog.OK;
	}
}
