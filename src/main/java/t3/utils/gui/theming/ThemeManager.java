package t3.utils.gui.theming;

/**
 * The colour themes of the program's windows. This build has none, so the system's look is always used.
 */
public enum ThemeManager {
	/**
	 * The single instance; callers reach the themes only through INSTANCE.
	 */
	INSTANCE;

	/**
	 * @return whether a theme of the program is applied: never in this build
	 */
	public boolean isThemeActive() {
		return false;
	}
}
