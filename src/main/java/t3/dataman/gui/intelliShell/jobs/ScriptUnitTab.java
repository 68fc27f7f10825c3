package t3.dataman.gui.intelliShell.jobs;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

/**
 * A tab for one job unit, holding its position and its SWT tab item.
 */
public class ScriptUnitTab implements ScriptItem {
	
	private int YF;
	private ScriptJobUnit Vk;
	private CTabItem YG;
	
	public ScriptUnitTab(int index, ScriptJobUnit unit) {
		this.YF = index;
		this.Vk = unit;
	}

	@Override
	public String getSourceText() {
		return Vk.getSourceDisplay().describe();
	}

	@Override
	public StyledString getStyledSourceText() {
		return Vk.getSource().getStyledText();
	}

	/**
	 * Invalid targets show their stored invalid path instead of the target's description; no
	 * target shows empty text.
	 */
	@Override
	public String getTargetText() {
        if ( null ==Vk.getTarget()) {
            return "";
        }
        if (!Vk.getTarget().isValid() ) {
            return Vk.getTarget().getInvalidPath();
        }
        return Vk.getTarget().describe();
	}

	@Override
	public String getSourceTooltip() {
		return Vk.getSourceDisplay().describe();
	}

	public int getIndex() {
		return YF;
	}

	public CTabItem getTabItem() {
		return YG;
	}

	public void setIndex(int index) {
		this.YF = index;
	}

	public void setTabItem(CTabItem tabItem) {
		this.YG = tabItem;
	}

	public ScriptJobUnit getUnit() {
		return Vk;
	}

}
