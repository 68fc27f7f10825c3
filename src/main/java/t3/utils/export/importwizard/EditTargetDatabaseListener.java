/*
 * On selection, asks for a target database name in a dialog and writes it to every selected table
 * row that holds an ImportTableEntry, then refreshes the viewer. Cancelling leaves all rows
 * unchanged.
 */
package t3.utils.export.importwizard;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import t3.utils.MongoNameValidator;

class EditTargetDatabaseListener extends SelectionAdapter {

	final ImportTabView tableComposite;

	EditTargetDatabaseListener(ImportTabView tableComposite) {
		this.tableComposite = tableComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		InputDialog inputDialog = new InputDialog(tableComposite.getShell(), "Target Database", "Target Database:", null,
				str -> {
					List<String> nameErrors = MongoNameValidator.validateDatabaseName(str);
					if (nameErrors.isEmpty()) {
						return null;
					} else {
						return String.join("\n", nameErrors);
					}
				});

		if (inputDialog.open() == Dialog.OK) {
			for (TableItem item : tableComposite.table.getSelection()) {
				Object data = item.getData();
				// Rows with any other data, including null, are logged and skipped.
				if (!(data instanceof ImportTableEntry)) {
					Logger.warn("data of selected TableItem is not an instance of JSONImportTableEntry\n" + "data: {}" + "\tdata class: {}", data, data == null ? null : data.getClass());
					continue;
				}
				((ImportTableEntry) data).setTargetDatabase(inputDialog.getValue());
			}
			tableComposite.tableViewer.refresh();
		}
	}

}
