/*
 * Writes a Code value in shell form as Code("<escaped source>").
 */
package t3.utils.bson.writer;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

/**
 * Code writer for the MongoDB shell format.
 *
 */
class ShellCodeWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        final Code code = (Code) value;
        append(builder, "Code(\"");
        append(builder, StringEscapers.stringEscaper.escape(code.getCode()));
        append(builder, "\")");
    }
}
