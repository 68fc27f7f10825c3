package t3.utils.gui.widgets.combo.items.model;

/**
 * An item shown by its description.
 */
public interface Describable {
	/**
	 * The text by which the item is shown.
	 */
	String getDescription();
}
