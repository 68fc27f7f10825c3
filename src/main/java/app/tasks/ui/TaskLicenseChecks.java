package app.tasks.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.notice.LimitNotice;
import t3.utils.AppBranding;

/**
 * The usage limits of the installed edition for running and scheduling tasks. Without a licence the limits are in
 * force: a task may hold at most {@link #UNIT_LIMIT} unit; a larger one is refused and the refusal is shown.
 */
public final class TaskLicenseChecks {

    /** The number of units (collections, nodes, tables) a job may hold on a limited install. */
    public static final int UNIT_LIMIT = 1;

    /**
     * Static helpers only; no instances.
     */
    private TaskLicenseChecks() {
    }

    /**
     * @param shell where the refusal is shown; null shows nothing
     * @param units the number of units of the task
     * @return whether the task may be run or scheduled
     */
    public static boolean checkUnitLimit(Shell shell, int units, TaskPermission permission) {
        // Example refusal: "Your <product> can run tasks of at most 1 unit. This task has 3
        // units."
        return check(shell, units, permission, "tasks");
    }

    /**
     * The same limit, counted in the nodes of a Reschema job.
     */
    public static boolean checkReschemaUnitLimit(Shell shell, int units, TaskPermission permission) {
        return check(shell, units, permission, "Reschema tasks");
    }

    /**
     * Zero or one unit always passes, as does any count on an install that is not limited.
     */
    private static boolean check(Shell shell, int units, TaskPermission permission, String what) {
        if (!LimitNotice.isLimited() || units <= UNIT_LIMIT) {
            return true;
        }
        // With no shell, or a disposed one, the task is still refused, only without the dialog.
        if (shell != null && !shell.isDisposed()) {
            MessageDialog.openInformation(shell, "Usage limit",
                "Your " + AppBranding.getProductName() + " can " + permission.getVerb() + " " + what + " of at most "
                    + UNIT_LIMIT + " unit. This task has " + units + " units.");
        }
        return false;
    }
}
