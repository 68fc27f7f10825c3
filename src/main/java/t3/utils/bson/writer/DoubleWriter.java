/*
 * Formats a Double with NumberFormatter and passes the text through DoubleQuoter, which quotes NaN
 * and infinite text. Any other type is written as its toString.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.NumberFormatter;

class DoubleWriter extends AbstractWriter {
	private DoubleQuoter quoter;
	
	public DoubleWriter() {
		quoter = new DoubleQuoter();
	}

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		if(!(value instanceof Double)) {
			append(buf, value.toString());
			return;
		}
		Double d = (Double) value;
		append(buf, quoter.quoteIfNonFinite(NumberFormatter.format(d)));
	}

}
