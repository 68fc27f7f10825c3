package t3.utils.converter;

/**
 * Converts a field's value for display; a field holds the converter to use.
 */
public interface ValueConverter {
}
