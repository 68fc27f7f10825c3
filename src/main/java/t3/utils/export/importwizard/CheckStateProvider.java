package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ICheckStateProvider;

import t3.utils.CheckState;

/**
 * Shows the check state of the nodes: a partly checked database is checked and grey.
 */
class CheckStateProvider implements ICheckStateProvider {

	final ImportTreeView view;

	CheckStateProvider(ImportTreeView view) {
		this.view = view;
	}

	@Override
	public boolean isChecked(Object element) {
		// A middle state still counts as checked; isGrayed then greys it, so a partial database
		// shows checked and grey.
		return ((ImportNode) element).getCheckState() != CheckState.FALSE;
	}

	@Override
	public boolean isGrayed(Object element) {
		return ((ImportNode) element).getCheckState() == CheckState.MIDDLE;
	}
}
