package t3.utils.gui;

import org.eclipse.swt.SWT;

/**
 * The fonts of the program, each one the system font with a style.
 */
public enum FontKey {
	/**
	 * The style is set on every FontData of the system font.
	 */
	DIALOG_TITLE_MAIN_FONT(SWT.BOLD);

	private final int style;

	FontKey(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}
}
