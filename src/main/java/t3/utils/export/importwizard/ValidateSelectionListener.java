/*
 * Asks the options composite to validate its selection each time the attached widget is selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateSelectionListener extends SelectionAdapter {
	
	final OptionsComposite composite;

	ValidateSelectionListener(OptionsComposite composite) {
		this.composite = composite;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		composite.validateSelection();
	}

}
