/*
 * Writes a value as a double-quoted string escaped by the shared escaper.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class StringWriter2 extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder,  final EncodeOptions options) {

        String str;

        // Non-String values are turned into text with toString before escaping.
        if (value instanceof String) {
        	str = (String) value;
        } else {
        	str = value.toString();
        }

        append(builder, "\"");
        append(builder, StringEscapers.stringEscaper.escape(str));
        append(builder, "\"");
    }

}
