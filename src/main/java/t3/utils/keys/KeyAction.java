/*
 * Lists the actions that can be bound to keys, each with its default accelerator: an SWT key code
 * combined by OR with modifier masks such as MOD1 and SHIFT. KeyBindings reads these defaults to
 * set accelerators on menu items.
 */
package t3.utils.keys;

import org.eclipse.swt.SWT;

/**
 * The actions that can be bound to keys, with their default key (0 for none).
 */
public enum KeyAction {
	TASKS_RUN_TASK(SWT.F5),
	TASKS_CREATE_FOLDER(SWT.MOD1 | SWT.SHIFT | 'N'),
	TASKS_CREATE_TASK(SWT.MOD1 | 'N'),
	TASKS_EDIT_TASK(SWT.MOD1 | 'E'),
	TASKS_RENAME_TASK(SWT.F2),
	TASKS_CLONE_TASK(SWT.MOD1 | 'D'),
	/**
	 * Zero means no default key, so KeyBindings.bind sets no accelerator and leaves the item's
	 * text unchanged.
	 */
	TASKS_SCHEDULE_TASK(0),
	TASKS_UNSCHEDULE_TASK(0),
	GENERAL_REMOVE_ITEM(SWT.DEL),
	GENERAL_EXPAND(SWT.ARROW_RIGHT),
	GENERAL_COLLAPSE(SWT.ARROW_LEFT),
	GENERAL_EXPAND_RECURSIVELY(SWT.SHIFT | SWT.ARROW_RIGHT),
	GENERAL_COLLAPSE_RECURSIVELY(SWT.SHIFT | SWT.ARROW_LEFT),
	GENERAL_EXPAND_ALL(0),
	GENERAL_COLLAPSE_ALL(0);

	private final int accelerator;

	KeyAction(int accelerator) {
		this.accelerator = accelerator;
	}

	public int getAccelerator() {
		return accelerator;
	}
}
