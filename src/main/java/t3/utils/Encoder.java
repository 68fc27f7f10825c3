package t3.utils;

/**
 * Turns a value into text. Implementations override one of the two method pairs; each pair falls back on the
 * other.
 */
public interface Encoder {

	/**
	 * Override at least one method of each pair. With neither overridden, the defaults call each
	 * other until the stack overflows.
	 */
	default WriteResult encodeSimple(Object value) {
		return convert(value);
	}

	default WriteResult encode(Object value, EncodeOptions options) {
		return convert(value, options);
	}

	default WriteResult convert(Object value) {
		return encodeSimple(value);
	}

	default WriteResult convert(Object value, EncodeOptions options) {
		return encode(value, options);
	}
}
