/*
 * Plain, styled and tooltip text for a script unit's source, plus its target text.
 */
package t3.dataman.gui.intelliShell.jobs;

import org.eclipse.jface.viewers.StyledString;

public interface ScriptItem {

	String getSourceText();
	String getTargetText();
	String getSourceTooltip();
	StyledString getStyledSourceText();

}
