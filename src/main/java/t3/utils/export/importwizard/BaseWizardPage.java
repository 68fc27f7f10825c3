package t3.utils.export.importwizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of an {@link ImportConfigPanel}'s wizard: the configuration builds its content, and the page leads to the
 * page named next.
 */
class BaseWizardPage extends WizardPage {

	private final ImportConfigPanel config;
	private final String nextPageId;

	/**
	 * @param title the page's title, which also names it
	 * @param nextPageId the title of the next page, or null for the last page
	 * @param fullPageImage whether the page's image fills the page; the pages of this build have no image
	 */
	BaseWizardPage(ImportConfigPanel config, String title, String description, String nextPageId, boolean fullPageImage) {
		// The title is also the page's name, so getNextPage finds pages by their title; no image
		// is set.
		super(title, title, null);
		setDescription(description);
		this.config = config;
		this.nextPageId = nextPageId;
	}

	@Override
	public void createControl(Composite parent) {
		setControl(config.createPageContents(this, parent));
	}

	/**
	 * @return whether the page's part of the import is set
	 */
	public boolean isStepComplete() {
		// Complete by default; a subclass overrides this to hold the wizard back.
		return true;
	}

	@Override
	public boolean isPageComplete() {
		return isStepComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// A null next id ends the chain, so the last page offers no Next.
		return nextPageId == null ? null : getWizard().getPage(nextPageId);
	}
}
