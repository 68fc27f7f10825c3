package t3.utils.export.importwizard;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

import app.tasks.Task;
import app.tasks.ui.LocalTasksTab;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.tasks.TaskFactory;
import t3.utils.AppBranding;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizards.BaseWizard;
import t3.utils.tabs.TabContainer;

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

	/**
	 * Asks for the type of an import, then opens its screen: the JSON import tab, the collection source, the dump
	 * folder's databases and collections, or a new
	 * task of the type in the Tasks tab (as New Task makes it) with its editor. A type whose feature the licence
	 * does not grant is refused.
	 */
	public static void openImport() {
		Shell shell = AppWindow.getShell();
		ImportWizard wizard = new ImportWizard();
		if (!wizard.open(shell)) {
			return;
		}
		ImportType type = wizard.getImportType();
		if (type.getAppFeature() != null && !AppBranding.isFeatureEnabled(shell, type.getAppFeature())) {
			return;
		}
		TabContainer tabs = AppWindow.getInstance().getTabContainer();
		switch (type) {
			case JSON:
				tabs.open(new JsonImportTab());
				break;
			case COLLECTION:
				new CollectionImportDialog(shell, null).open();
				break;
			case BSON_FOLDER:
				new DatabaseSelectionWizard(null).open(shell);
				break;
			default:
				try {
					Task task = TaskFactory.getInstance().create(type.getTaskType(), null,
							"New " + type.getTaskType().getDescription() + " task");
					tabs.open(new LocalTasksTab());
					TaskEditorManager.getInstance().openTypeEditor(task);
				} catch (IOException e) {
					MessageDialogs.showError(shell, "Tasks", "The tasks cannot be saved: " + e.getMessage());
				}
		}
	}

}
