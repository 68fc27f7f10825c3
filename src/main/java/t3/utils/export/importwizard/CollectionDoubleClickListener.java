/*
 * Turns a mouse double-click on the widget it is attached to into a call to the source composite's
 * openCollectionSelection.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CollectionDoubleClickListener extends MouseAdapter {
	
	final SourceComposite source;
	
	CollectionDoubleClickListener(SourceComposite source) {
		this.source = source;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		source.openCollectionSelection();
	}

}
