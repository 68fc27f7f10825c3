/*
 * Adds separator items to SWT menus; the class holds only static helpers and cannot be
 * instantiated.
 */
package t3.dataman.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Helpers for building menus.
 */
public final class MenuHelper {

	private MenuHelper() {
	}

	public static MenuItem addSeparator(Menu menu) {
		return new MenuItem(menu, SWT.SEPARATOR);
	}
}
