/*
 * Labels list entries: an ImportOption shows its name field, and any other element gets the
 * default label text.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.LabelProvider;

import t3.utils.export.ImportOption;

class ConnectionLabelProvider extends LabelProvider {
	final ImportTabContext context;

	ConnectionLabelProvider(ImportTabContext context) {
		this.context = context;
	}

	@Override
	public String getText(Object element) {
		if(element instanceof ImportOption) {
			return ((ImportOption) element).name;
		} else {
			return super.getText(element);
		}
	}
}
