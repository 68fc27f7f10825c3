package t3.ui;

import org.eclipse.swt.SWT;

import t3.utils.mongoshell.ShellOutputStyle;

/**
 * The styles of a shell tab's output: what the user typed, and what the shell answered.
 */
public enum OutputStyle implements ShellOutputStyle {
	/**
	 * Typed commands are bold so they stand apart from the shell's answers.
	 */
	COMMAND(SWT.BOLD),
	RESULT(SWT.NORMAL);

	private final int fontStyle;

	OutputStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	@Override
	public int getFontStyle() {
		return fontStyle;
	}
}
