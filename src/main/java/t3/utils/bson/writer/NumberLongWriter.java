/*
 * Wraps the value's toString in NumberLong(...), so 42L is written as NumberLong(42).
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class NumberLongWriter extends AbstractWriter {

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		append(buf, "NumberLong(");
		append(buf, value.toString());
		append(buf, ")");
	}

}
