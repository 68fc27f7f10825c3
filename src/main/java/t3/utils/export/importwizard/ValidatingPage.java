package t3.utils.export.importwizard;

class ValidatingPage extends BaseWizardPage {

	final ImportConfigPanel config;
	
	ValidatingPage(ImportConfigPanel config, String title, String description, String nextPageId, boolean fullPageImage) {
		super(config, title, description, nextPageId, fullPageImage);
		this.config = config;
	}
	
	@Override
	public boolean isStepComplete() {
		// The step is blocked while the import job is running, even if the configuration is
		// valid.
		return super.isStepComplete() && config.isConfigurationValid() && !config.importJob.isRunning();
	}

}
