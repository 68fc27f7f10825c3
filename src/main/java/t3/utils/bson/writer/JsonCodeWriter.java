/*
 * Writes a Code value's source as a quoted, escaped JSON string, with no $code wrapper.
 */
package t3.utils.bson.writer;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class JsonCodeWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        final Code code = (Code) value;

        append(builder, "\"");
        append(builder, StringEscapers.stringEscaper.escape(code.getCode()));
        append(builder, "\"");
    }

}
