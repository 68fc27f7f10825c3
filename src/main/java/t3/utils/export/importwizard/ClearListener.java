/*
 * Selection listener that passes each widget selection, such as a button press, to the
 * controller's clearSelection call.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearListener extends SelectionAdapter {
	final ImportTabController controller;

	ClearListener(ImportTabController controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.clearSelection();
	}
}
