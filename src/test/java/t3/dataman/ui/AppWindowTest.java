/*
 * Checks that constructing AppWindow makes it the instance, gives the shell a menu bar and places
 * the tab container directly in the shell, disposing the shell in finally.
 */
package t3.dataman.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class AppWindowTest {

	@Test
	void startBuildsTheMainWindowWithMenuBarAndTabArea() {
		AppWindow window = new AppWindow(Display.getDefault());
		try {
			assertSame(window, AppWindow.getInstance());
			assertNotNull(AppWindow.getShell().getMenuBar());
			assertSame(AppWindow.getShell(), window.getTabContainer().getParent());
		} finally {
			AppWindow.getShell().dispose();
		}
	}
}
