package t3.common.license;

/**
 * The installed licence. None can be installed, so it grants nothing.
 */
public final class License {

	/**
	 * The only instance; the private constructor allows no other.
	 */
	public static final License NONE = new License();

	private License() {
	}

	public boolean isUltimate() {
		return false;
	}
}
