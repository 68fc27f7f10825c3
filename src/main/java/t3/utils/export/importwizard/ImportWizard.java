package t3.utils.export.importwizard;

import t3.utils.gui.wizards.BaseWizard;

/**
 * Wizard for choosing the type of an import
 * 
 */
public class ImportWizard extends BaseWizard {

	private ImportTypePage importTypePage;

	@Override
	public void addPages() {
		importTypePage = new ImportTypePage();
		registerPage(importTypePage);
	}
	
	@Override
	public boolean canFinish() {
		// Finish becomes available as soon as a type has been chosen; performFinish itself does
		// nothing, and the caller reads getImportType.
		return importTypePage.getImportType() != null;
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	@Override
	public String getConfigureButtonLabel() {
		return "Configure";
	}
	
	@Override
	public String getWindowTitle() {
		return "Import";
	}
	
	public ImportType getImportType() {
		return importTypePage.getImportType();
	}

}
