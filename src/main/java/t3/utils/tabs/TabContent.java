package t3.utils.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The content of a tab, created by its {@link TabDescriptor}.
 */
public abstract class TabContent extends Composite {

	private final TabDescriptor descriptor;

	protected TabContent(TabDescriptor descriptor, TabContainer parent) {
		// Created directly inside the container. TabContainer.open then attaches it to a new item.
		super(parent, SWT.NONE);
		this.descriptor = descriptor;
	}

	public TabDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * @return the text of the tab
	 */
	public abstract String getTitle();
}
