/*
 * Formats a Float with NumberFormatter and applies no DoubleQuoter step. A value that is not a
 * Float falls back to its toString.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.NumberFormatter;

class FloatWriter extends AbstractWriter {

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		if(!(value instanceof Float)) {
			append(buf, value.toString());
			return;
		}
		Float f = (Float) value;
		append(buf, NumberFormatter.format(f));
	}

}
