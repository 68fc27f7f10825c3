package t3.utils.bson.writer;

import t3.utils.EncodeOptions;

/**
 * Writer for values of type {@code Long} for the MongoDB shell.
 *
 */
class ShellLongWriter extends AbstractWriter {

    /**
     * Shell form of a long, with the number quoted, e.g. 7 becomes Long("7").
     */
    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        append(builder, "Long(\"");
        append(builder, value.toString());
        append(builder, "\")");
    }

}
