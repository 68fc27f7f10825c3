package t3.common.license;

/**
 * The editions of the product. No licence is installed, so the program runs as the edition without paid features.
 */
public enum Edition {
	/**
	 * The only constant, so every install has this edition.
	 */
	FREE;

	/**
	 * @return whether the edition holds the features of the Ultimate edition: the free edition does not
	 */
	public boolean includesUltimateFeatures() {
		return false;
	}
}
