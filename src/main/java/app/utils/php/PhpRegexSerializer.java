/*
 * Renders a regular expression as a PHP `new Regex(pattern[, flags])` call. A
 * java.util.regex.Pattern has its flag bits turned into a letter string by RegexFlags, then
 * sorted. A BsonRegularExpression supplies its options string unchanged. Any other value is logged
 * as a warning and writes nothing. Both strings are quoted with PhpSerializer.quoteString, and the
 * flags argument is dropped when empty.
 */
package app.utils.php;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.RegexFlags;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * I am a PHP Regex serializer.
 */
class PhpRegexSerializer extends AbstractWriter {

    final PhpSerializer generator;

    PhpRegexSerializer(PhpSerializer generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {

        final String pattern;
        final String flags;

        if (value instanceof Pattern) {
            final Pattern regex = (Pattern) value;
            pattern = regex.pattern();
            final char[] modifiers = RegexFlags.toFlagString(regex.flags()).toCharArray();
            // Sorting fixes the letter order, so the same flag set always gives the same text,
            // e.g. "xi" becomes "ix".
            Arrays.sort(modifiers);
            flags = new String(modifiers);
        } else if (value instanceof BsonRegularExpression) {
            final BsonRegularExpression regex = (BsonRegularExpression) value;
            pattern = regex.getPattern();
            flags = regex.getOptions();
        } else {
            Logger.warn("Invalid Regex serialization: " + value);
            // Returning before addImport means a rejected value adds neither output nor the Regex
            // import.
            return;
        }

        generator.addImport("MongoDB\\BSON\\Regex");
        append(writer, "new Regex("
                + PhpSerializer.quoteString(pattern) + ((flags.isEmpty()) ? ""
                : (", " + PhpSerializer.quoteString(flags))) + ")");

    }
}
