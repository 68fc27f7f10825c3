/*
 * Binds a ScriptJobUnit to a tab index and a CTabItem, and serves the unit's texts through
 * ScriptItem. The source text and tooltip both come from the unit's display wrapper, while the
 * styled text comes from the source itself.
 */
package t3.dataman.gui.intelliShell.jobs;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class ScriptUnitTab implements ScriptItem {
	
	private int tabIndex;
	private ScriptJobUnit scriptUnit;
	private CTabItem unitTabItem;
	
	public ScriptUnitTab(int index, ScriptJobUnit unit) {
		this.tabIndex = index;
		this.scriptUnit = unit;
	}

	@Override
	public String getSourceText() {
		return scriptUnit.getSourceDisplay().describe();
	}

	@Override
	public StyledString getStyledSourceText() {
		return scriptUnit.getSource().getStyledText();
	}

	/**
	 * Returns an empty string with no target, the stored invalid path when the target is invalid,
	 * and otherwise the container description.
	 */
	@Override
	public String getTargetText() {
        if ( null ==scriptUnit.getTarget()) {
            return "";
        }
        if (!scriptUnit.getTarget().isValid() ) {
            return scriptUnit.getTarget().getInvalidPath();
        }
        return scriptUnit.getTarget().describe();
	}

	@Override
	public String getSourceTooltip() {
		return scriptUnit.getSourceDisplay().describe();
	}

	public int getIndex() {
		return tabIndex;
	}

	public CTabItem getTabItem() {
		return unitTabItem;
	}

	public void setIndex(int index) {
		this.tabIndex = index;
	}

	/**
	 * The tab item stays null until this is called.
	 */
	public void setTabItem(CTabItem tabItem) {
		this.unitTabItem = tabItem;
	}

	public ScriptJobUnit getUnit() {
		return scriptUnit;
	}

}
