/*
 * Asks the database selection wizard to reload its sources each time the attached widget is
 * selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {
	
	final DatabaseSelectionWizard wizard;
	
	ReloadSelectionListener(DatabaseSelectionWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		wizard.reloadSources();
	}

}
