package t3.items;

/**
 * The kinds of saved items.
 */
public enum ItemKind {
	/**
	 * The only kind of saved item; ItemKind has no other constant.
	 */
	TASK
}
