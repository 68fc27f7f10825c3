/*
 * Runs the owning ImportTabView's delete action when a pressed key delivers the Delete character.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener extends KeyAdapter {
	
	final ImportTabView composite;
	
	DeleteKeyListener(ImportTabView composite) {
		this.composite = composite;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if(event.character == SWT.DEL) {
			composite.deleteAction.run();
		}
	}

}
