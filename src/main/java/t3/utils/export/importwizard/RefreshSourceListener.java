/*
 * Asks the options composite to refresh its source each time the widget it is attached to is
 * selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSourceListener extends SelectionAdapter {

	final OptionsComposite composite;
	
	RefreshSourceListener(OptionsComposite composite) {
		this.composite = composite;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		composite.refreshSource();
	}

}
