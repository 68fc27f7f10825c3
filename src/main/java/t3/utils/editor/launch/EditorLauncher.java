package t3.utils.editor.launch;

import t3.items.Item;

/**
 * Opens the editor of an item in the main window.
 */
public interface EditorLauncher {

	/**
	 * Called with the item whose editor the main window should show.
	 */
	void launch(Item item);
}
