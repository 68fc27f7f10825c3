/*
 * Keeps the composite's filter-enabled state in step with its filter checkbox each time the
 * checkbox is selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterToggleListener extends SelectionAdapter {
	
	final FilterComposite composite;
	
	FilterToggleListener(FilterComposite composite) {
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		composite.setFilterEnabled(composite.filterCheckbox.getSelection());
	}

}
