package t3.utils.export;

/**
 * A named option of an import row.
 */
public class ImportOption {

	/**
	 * Set once in the constructor and read directly.
	 */
	public final String name;

	public ImportOption(String name) {
		this.name = name;
	}
}
