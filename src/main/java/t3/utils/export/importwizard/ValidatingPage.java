package t3.utils.export.importwizard;

class ValidatingPage extends BaseWizardPage {

	final ImportConfigPanel feature;
	
	ValidatingPage(ImportConfigPanel feature, String title, String description, String nextPageId, boolean fullPageImage) {
		super(feature, title, description, nextPageId, fullPageImage);
		this.feature = feature;
	}
	
	@Override
	public boolean isStepComplete() {
		// The step is blocked while the import task is running, even if the configuration is
		// valid.
		return super.isStepComplete() && feature.isConfigurationValid() && !feature.importTask.isRunning();
	}

}
