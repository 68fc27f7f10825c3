package t3.items;

import t3.utils.gui.icons.Icon;

/**
 * The type of an item: its saved name and its icon.
 */
public interface ItemType {

	/**
	 * @return the name under which items of this type are saved
	 */
	String getType();

	/**
	 * The icon shown for items of this type.
	 */
	Icon getIcon();
}
