package t3.utils.gui.icons;

/**
 * The icons of the program; each one is the image {@code /icons/<name>.png} on the class path.
 */
public enum Icon {
	/**
	 * Each constant name is also the resource file name, so renaming one means renaming its png.
	 */
	LocalFolder,
	OpenConnectionsTreeFolder,
	TaskImport,
	TaskExport,
	DataMasking,
	IntelliShell,
	DCS,
	Reschema,
	SQLMigration,
	Run,
	NewFolder,
	NewTask,
	Edit,
	Rename,
	Duplicate,
	Delete,
	Schedule,
	Unschedule
}
