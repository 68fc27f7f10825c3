package t3.common.core.env;

import t3.common.license.notice.LimitNotice;

/**
 * Tells whether the program runs with the limits of an unlicensed install.
 */
public final class RuntimeCheck {

	private RuntimeCheck() {
	}

	public static boolean isActive() {
		// Always true, because LimitNotice.isLimited always returns true.
		return LimitNotice.isLimited();
	}
}
