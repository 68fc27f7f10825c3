package t3.items;

/**
 * Something that holds items, such as the store an item is read into.
 */
public interface ItemContainer {
}
