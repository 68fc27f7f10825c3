/*
 * Turns a mouse double-click on the attached widget into a call to the source composite's
 * openSourceSelection.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SourceDoubleClickListener extends MouseAdapter {
	
	final SourceComposite source;
	
	SourceDoubleClickListener(SourceComposite source) {
		this.source = source;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		source.openSourceSelection();
	}

}
