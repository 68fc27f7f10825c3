package t3.utils.keys;

import org.eclipse.jface.action.Action;

import t3.utils.gui.ActionMenuItem;

/**
 * Binds menu items to the keys of their actions.
 */
public final class KeyBindings {

	private KeyBindings() {
	}

	/**
	 * Sets the item's accelerator and shows the key after its text; the text must already be set.
	 */
	public static void bind(ActionMenuItem item, KeyAction action) {
		int accelerator = action.getAccelerator();
		if (accelerator != 0) {
			item.setAccelerator(accelerator);
			// The tab puts the key in the menu's accelerator column, e.g. "Run" with F5 becomes
			// "Run\tF5".
			item.setText(item.getText() + "\t" + Action.convertAccelerator(accelerator));
		}
	}
}
