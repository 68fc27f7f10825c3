/*
 * Turns a mouse double-click on the widget it is attached to into a call to the source composite's
 * openSourceSelection.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ConnectionDoubleClickListener extends MouseAdapter {
	
	final SourceComposite source;
	
	ConnectionDoubleClickListener(SourceComposite source) {
		this.source = source;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		source.openSourceSelection();
	}

}
