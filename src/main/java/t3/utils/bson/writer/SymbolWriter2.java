/*
 * Writes the value's toString escaped by StringEscapers and wrapped in double quotes, the same
 * shape as a plain string.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class SymbolWriter2 extends AbstractWriter {

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		append(buf, "\"");
		append(buf, StringEscapers.stringEscaper.escape(value.toString()));
		append(buf, "\"");
	}

}
