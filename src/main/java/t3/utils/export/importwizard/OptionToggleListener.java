/*
 * Copies the previous-selections checkbox state into the options composite's flag, then calls
 * updateState, so updateState sees the new value.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionToggleListener extends SelectionAdapter {
	
	final OptionsComposite composite;
	
	OptionToggleListener(OptionsComposite composite) {
		this.composite = composite;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.usePreviousSelections = composite.previousSelectionsCheckbox.getSelection();
		composite.updateState();
	}

}
