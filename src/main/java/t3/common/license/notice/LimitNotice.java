package t3.common.license.notice;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;

import t3.utils.AppBranding;
import t3.utils.prefs.PropertyStore;
import t3.utils.prefs.PropertyStoreManager;

/**
 * Notices about the limits of the installed edition. No licence is installed, so the limits are always in force.
 */
public final class LimitNotice {

	/**
	 * Remembers, per key, which notices the user hid. It is read again on each show.
	 */
	private static final PropertyStore HIDDEN = PropertyStoreManager.getInstance().getStore("limitNotices");

	private LimitNotice() {
	}

	/**
	 * @return true: the install runs without a licence, so with the limits of the free edition
	 */
	public static boolean isLimited() {
		return true;
	}

	/**
	 * Shows a notice unless the user asked not to see the one with this key again.
	 *
	 * @param text builds the message from the product name
	 * @param key the name under which "do not show again" is remembered
	 */
	public static void show(Shell shell, String title, Function<String, String> text, String key) {
		if (shell == null || shell.isDisposed() || "true".equals(HIDDEN.getProperty(key))) {
			return;
		}
		// The dialog opens modally and returns once closed, so the toggle is read after the user
		// has answered.
		MessageDialogWithToggle dialog = MessageDialogWithToggle.openInformation(shell, title,
				text.apply(AppBranding.getProductName()), "Do not show this again", false, null, null);
		// Only a ticked toggle is stored. Nothing here clears a hidden key, so a hidden notice
		// stays hidden.
		if (dialog.getToggleState()) {
			HIDDEN.setProperty(key, "true");
		}
	}
}
