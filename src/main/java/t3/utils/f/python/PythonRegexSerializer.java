/*
 * Renders a regular expression as a bson `Regex(pattern[, flags])` call. A java.util.regex.Pattern
 * has its flag bits turned into letters by RegexFlags, then sorted. A BsonRegularExpression
 * supplies its options string unchanged. Any other value is logged as a warning and writes
 * nothing. The pattern is quoted with quoteString and the flags with quoteOptions, and the flags
 * are left out when empty.
 */
package t3.utils.f.python;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.RegexFlags;
import t3.utils.EncodeOptions;

/**
 * I am a Python Regex serializer.
 */
class PythonRegexSerializer extends t3.utils.bson.writer.AbstractWriter {

    final PythonSerializer serializer;

    PythonRegexSerializer(PythonSerializer serializer) {
        this.serializer = serializer;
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

        serializer.addImport("bson.regex.Regex");
        append(writer, "Regex("
                + serializer.quoteString(pattern)
                + ((flags.isEmpty()) ? "" : (", " + serializer.quoteOptions(flags))) + ")");
    }
}
