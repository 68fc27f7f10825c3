package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Creates the program's widgets with their usual styles.
 */
public class SWTFactory {

	public static final SWTFactory DEFAULT = new SWTFactory();

	/**
	 * @return a tree with check boxes and visible column headers
	 */
	public Tree newTree(Composite parent) {
		// FULL_SELECTION highlights the whole row, not just the first cell. CHECK gives every item
		// a check box.
		Tree tree = new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		return tree;
	}
}
