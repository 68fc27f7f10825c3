package t3.utils.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab area of the main window: every tab's content is created inside it.
 */
public class TabContainer extends CTabFolder {

	public TabContainer(Composite parent) {
		super(parent, SWT.BORDER | SWT.CLOSE);
	}
}
