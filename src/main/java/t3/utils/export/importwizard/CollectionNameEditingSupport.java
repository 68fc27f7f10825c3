/*
 * Cell editing for an import item's target collection name: the typed text is checked by the
 * collection name validator before it is stored on the item.
 */
package t3.utils.export.importwizard;

import java.util.List;

import t3.utils.MongoNameValidator;
import t3.utils.export.ImportItem;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.TextEditingSupport;

class CollectionNameEditingSupport extends TextEditingSupport {
	final ImportTabView owner;

	public CollectionNameEditingSupport(ImportTabView editor) {
		super(editor.tableViewer);
		this.owner = editor;
	}

	@Override
	protected Object getValue(Object element) {
		return ((ImportItem)element).getTargetCollection();
	}

	@Override
	protected void setValue(Object element, Object value) {
		String name = (String) value;
		List<String> errors = MongoNameValidator.validateCollectionName(name);
		// If validation fails, one error dialog lists every message, one per line, and the item
		// keeps its old name.
		if(!errors.isEmpty()) {
			MessageDialogs.showError(this.owner.getShell(),
					"Invalid Collection Name", String.join("\n", errors));
			return;
		}
		((ImportItem) element).setTargetCollection(name);
		// Redraw only this element's labels, then run the owner's change callback so the rest of
		// the tab can react.
		this.owner.tableViewer.update(element, null);
		this.owner.onChange.run();
	}

}
