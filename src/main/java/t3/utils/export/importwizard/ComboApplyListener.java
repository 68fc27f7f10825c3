package t3.utils.export.importwizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**A class that gets notified whenever an item is selected in a combobox
 */
class ComboApplyListener extends SelectionAdapter {
	final ComboCellEditor editor;

	/**Create a new combo line listener
	 *@param editor the combocelleditor that needs this type of listener
	 */
	ComboApplyListener(ComboCellEditor editor) {
		this.editor=editor;
	}

	/**Apply the new settings when an element is selected
	 *@param event the selection event
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		// The value is applied before the editor closes, so deactivating cannot drop the
		// selection.
		editor.fireApplyEditorValue();
		editor.deactivate();
	}
}
