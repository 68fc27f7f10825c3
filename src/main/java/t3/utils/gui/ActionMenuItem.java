package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item that runs an action and may carry a key binding.
 */
public class ActionMenuItem extends MenuItem {

	public ActionMenuItem(Menu parent, int style) {
		super(parent, style);
	}

	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden.
	 */
	@Override
	protected void checkSubclass() {
		// subclassing is meant
	}
}
