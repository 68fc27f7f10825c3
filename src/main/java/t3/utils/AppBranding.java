package t3.utils;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.Edition;
import t3.common.license.License;

/**
 * The product's name and the features its installation grants. No licence is installed, so this answers as an
 * unlicensed install: no {@link AppFeature} is granted.
 */
public final class AppBranding {

	/**
	 * Nothing ever adds to this set, so hasFeature is always false and every isFeatureEnabled call
	 * ends in a refusal.
	 */
	private static final Set<AppFeature> GRANTED = EnumSet.noneOf(AppFeature.class);

	private AppBranding() {
	}

	public static String getProductName() {
		return "Data Manager";
	}

	/**
	 * @return the running edition: the one without paid features
	 */
	public static Edition getEdition() {
		return Edition.FREE;
	}

	/**
	 * @return the installed licence: none
	 */
	public static License getLicense() {
		return License.NONE;
	}

	public static boolean hasFeature(AppFeature feature) {
		return GRANTED.contains(feature);
	}

	/**
	 * Checks a feature; when it is not granted, the refusal is shown on the given shell (where there is one).
	 *
	 * @return whether the feature is granted
	 */
	public static boolean isFeatureEnabled(Shell shell, AppFeature feature) {
		if (hasFeature(feature)) {
			return true;
		}
		// A missing or disposed shell cannot parent a dialog, so the refusal is not shown. The
		// answer is still false.
		if (shell != null && !shell.isDisposed()) {
			MessageDialog.openInformation(shell, getProductName(), refusal(feature));
		}
		return false;
	}

	/**
	 * The text shown when a feature is not granted.
	 */
	public static String refusal(AppFeature feature) {
		return "The feature " + feature + " is not included in your licence of " + getProductName() + ".";
	}
}
