/*
 * Writes a decimal's toString inside a $numberDecimal object, so 1.5 becomes { "$numberDecimal" :
 * "1.5" }.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class DecimalWriter extends AbstractWriter {

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		append(buf, "{ \"$numberDecimal\" : \"");
		append(buf, value.toString());
		append(buf, "\" }");
	}

}
