package t3.utils.swt;

import org.eclipse.swt.widgets.Widget;

/**
 * Small helpers for SWT widgets.
 */
public final class WidgetUtils {

	private WidgetUtils() {
	}

	/**
	 * @return true when the widget is missing or disposed
	 */
	public static boolean isDisposed(Widget widget) {
		// Null counts as disposed, so callers need no separate null check before using a widget.
		return widget == null || widget.isDisposed();
	}

	/**
	 * @return true when the widget is there and not disposed
	 */
	public static boolean isUsable(Widget widget) {
		return !isDisposed(widget);
	}
}
