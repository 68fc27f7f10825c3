/*
 * Selection listener that starts the import through the controller each time its widget, such as a
 * run button, is selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunListener extends SelectionAdapter {
	final ImportTabController controller;

	RunListener(ImportTabController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.runImport();
	}
}
