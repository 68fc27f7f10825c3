package t3.utils.export.importwizard;

import java.util.List;

import t3.utils.PromptUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.TextEditingSupport;

class CollectionNameEditingSupport extends TextEditingSupport {
	final ImportTreeEditor owner;

	public CollectionNameEditingSupport(ImportTreeEditor editor) {
		super(editor.viewer);
		this.owner = editor;
	}

	@Override
	protected Object getValue(Object element) {
		return ((ImportItem)element).getCollectionName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		String name = (String) value;
		List errors = PromptUtils.validateCollectionName(name);
		if(!errors.isEmpty()) {
			MessageDialogs.showError(this.owner.getShell(),
					"Invalid Collection Name", String.join("\n", errors));
			return;
		}
		((ImportItem) element).setCollectionName(name);
		// Redraws only this row, then notifies the owner so dependent state can follow.
		this.owner.viewer.update(element, (String[]) null);
		this.owner.onChange.run();
	}

}
