package t3.items;

import java.util.UUID;

import t3.utils.gui.icons.Icon;

/**
 * An element the user saves and finds again by its id, such as a task or a folder of tasks.
 */
public abstract class Item {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract UUID getId();

	public abstract boolean isBuiltIn();

	/**
	 * @return the key under which this item is stored
	 */
	public abstract String getKey();

	/**
	 * @return the key of the item that contains this one
	 */
	public abstract String getParentKey();

	public abstract ItemKind getItemKind();

	public abstract ItemType getItemType();

	public abstract String getTypeName();

	/**
	 * @return the saved version of this item
	 */
	public abstract Item reloadItem();

	public abstract String toXml();

	/**
	 * @return true while the item is a placeholder that has not been configured yet
	 */
	public boolean isNew() {
		// Items are configured unless a subclass says otherwise.
		return false;
	}

	/**
	 * @return true if this item holds other items
	 */
	public boolean isContainer() {
		// Items hold no others unless a subclass says otherwise.
		return false;
	}

	/**
	 * @return the icon of this item's type
	 */
	public Icon getIcon() {
		// The icon comes from the item's type, so getItemType must not return null.
		return getItemType().getIcon();
	}
}
