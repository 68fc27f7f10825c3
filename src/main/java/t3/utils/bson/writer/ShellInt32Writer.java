/*
 * Writes a 32-bit integer in shell form as NumberInt(<text>), unquoted.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class ShellInt32Writer extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "NumberInt(");
        append(builder, value.toString());
        append(builder, ")");
    }

}
