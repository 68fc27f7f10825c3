package t3.utils.mongoshell;

/**
 * How the text of a shell's output is shown.
 */
public interface ShellOutputStyle {

    /**
     * @return the SWT font style of the text: {@code SWT.NORMAL}, {@code SWT.BOLD} or {@code SWT.ITALIC}
     */
    int getFontStyle();
}
