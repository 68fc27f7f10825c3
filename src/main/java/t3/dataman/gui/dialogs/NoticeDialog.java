package t3.dataman.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

import t3.common.license.notice.LimitNotice;

/**
 * The notice shown before a job runs with the limits of an unlicensed install.
 */
public final class NoticeDialog {

	private NoticeDialog() {
	}

	public static void show(Shell shell) {
		// LimitNotice supplies the application name to the lambda that builds the message.
		LimitNotice.show(shell, "Limited edition",
				appName -> "Your " + appName + " runs without a licence, so jobs run with the limits of the free edition.",
				"job_limits_notice");
	}
}
