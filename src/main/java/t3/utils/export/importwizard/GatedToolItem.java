/*
 * Tool bar item whose enabled state depends on the licence: without Ultimate features it stays
 * disabled whatever the caller asks.
 */
package t3.utils.export.importwizard;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.license.Edition;
import t3.utils.AppBranding;
import t3.utils.swt.WidgetUtils;

class GatedToolItem extends ToolItem {
	final ToolBar toolBar;
	final ImportTabController controller;

	GatedToolItem(ImportTabController controller,
	              ToolBar parent, int style, ToolBar toolBar) {
		super(parent, style);
		this.controller = controller;
		this.toolBar = toolBar;
	}

	/**
	 * SWT rejects widget subclasses by default, and this empty override lifts that check.
	 */
	@Override
	protected void checkSubclass() {
	}

	@Override
	public void setEnabled(boolean enabled) {
		final Edition edition = AppBranding.getEdition();
		// Limited only when the license is not Ultimate and the edition does not include Ultimate
		// features either.
		final var isUsrLimited = !AppBranding.getLicense().isUltimate() && !edition.includesUltimateFeatures();
		if(isUsrLimited) {
			super.setEnabled(false);
			if (WidgetUtils.isUsable(toolBar)) {
				this.setToolTipText("This option is currently only supported in the Ultimate Edition of " + AppBranding.getProductName());
			}
		} else {
			super.setEnabled(enabled);
		}
		// The tool bar is laid out again after every call, but only when WidgetUtils reports it
		// usable.
		if(WidgetUtils.isUsable(toolBar)) {
			toolBar.layout();
		}
	}
}
