/*
 * Selection listener that passes each widget selection to the controller's selectAll call and
 * holds no state of its own.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {
	final ImportTabController controller;

	SelectAllListener(ImportTabController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.selectAll();
	}
}
