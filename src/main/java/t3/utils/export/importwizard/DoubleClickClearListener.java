/*
 * Mouse listener that passes each double click to the controller's onDoubleClick; other mouse
 * events keep the adapter's empty defaults.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickClearListener extends MouseAdapter {
	final ImportTabController controller;

	DoubleClickClearListener(ImportTabController controller) {
		this.controller = controller;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		controller.onDoubleClick();
	}
}
