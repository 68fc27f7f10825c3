/*
 * Appends a Code value's source text as is, with no quotes or escaping.
 */
package t3.utils.bson.writer;

import org.bson.types.Code;

import t3.utils.EncodeOptions;

class CodeStringWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, ((Code) value).getCode());
    }
}
