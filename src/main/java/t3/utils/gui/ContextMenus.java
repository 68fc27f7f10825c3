package t3.utils.gui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * The context menus of a control: a registered menu becomes the control's pop-up menu.
 */
public class ContextMenus {

	private final Control control;

	public ContextMenus(Control control) {
		this.control = control;
	}

	public void register(Menu menu) {
		// Registering the menu the control already has does nothing.
		if (control.getMenu() != menu) {
			control.setMenu(menu);
		}
	}
}
