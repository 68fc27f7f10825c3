package t3.utils;

/**
 * Facts about the operating system the program runs on.
 */
public final class OsUtils {

	private OsUtils() {
	}

	public static boolean isWindows() {
		// An unset os.name reads as empty, so this answers false.
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
