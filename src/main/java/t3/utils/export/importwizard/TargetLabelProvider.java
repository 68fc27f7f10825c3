/*
 * Labels each table cell with the entry's target collection; the tooltip names that collection and
 * says a double-click changes it. Elements must be ImportTableEntry instances.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TargetLabelProvider extends ColumnLabelProvider {
	
	@Override
	public String getText(Object element) {
		return ((ImportTableEntry) element).getTargetCollection();
	}
	
	@Override
	public String getToolTipText(Object element) {
		return "Will be inserted in collection '" + ((ImportTableEntry) element).getTargetCollection() + "'\n\nDouble-click to change";
	}

}
