/*
 * Mouse listener that forwards each double click to the view's onDoubleClick and ignores all other
 * mouse events.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final ImportTabView view;

	DoubleClickListener(ImportTabView view) {
		this.view = view;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		view.onDoubleClick();
	}
}
