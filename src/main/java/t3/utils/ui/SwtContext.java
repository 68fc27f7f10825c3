package t3.utils.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Access to the SWT display the program runs on.
 */
public final class SwtContext {

	private SwtContext() {
	}

	/**
	 * @return the display of the calling UI thread, else the default display
	 */
	public static Display getDisplay() {
		Display display = Display.getCurrent();
		// getCurrent is null off the UI thread. In that case the default display is used, and it
		// is created if none exists yet.
		return display != null ? display : Display.getDefault();
	}
}
