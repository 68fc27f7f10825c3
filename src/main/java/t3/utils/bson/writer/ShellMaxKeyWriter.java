package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * MaxKey writer for the MongoDB shell.
 *
 */
class ShellMaxKeyWriter extends AbstractWriter {

    /**
     * Ignores the value; always writes the shell MaxKey() call.
     */
    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "MaxKey()");
    }

}
