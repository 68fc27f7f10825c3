/*
 * Selection listener that asks the import tab view to refresh each time its widget is selected.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
	final ImportTabView view;

	RefreshListener(ImportTabView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		view.refresh();
	}
}
