/*
 * Writes a fixed undefined text, ignoring the value.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

class UndefinedWriter extends AbstractWriter {

    private String undefinedText;

    /**
     * The given text replaces the default word undefined, so a format can choose its own form.
     */
    public UndefinedWriter(final String undefinedText) {
        this.undefinedText = undefinedText;
    }

    public UndefinedWriter() {
        undefinedText = "undefined";
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, undefinedText);
    }
}
