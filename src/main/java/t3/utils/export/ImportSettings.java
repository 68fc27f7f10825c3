package t3.utils.export;

/**
 * The settings of an {@link ImportItem}: the masking of its documents' fields.
 */
public class ImportSettings {

	/**
	 * The fields of an item's documents that are masked while they are imported.
	 */
	public interface DataMasking {
		int getMaskedFieldCount();
	}

	/**
	 * @return the masking of the item's fields; none is set, since data masking needs a licence that grants it
	 */
	public DataMasking getDataMasking() {
		// Always null, so callers must check for null before reading the masked field count.
		return null;
	}
}
