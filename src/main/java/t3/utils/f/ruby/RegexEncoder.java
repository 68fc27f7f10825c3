/*
 * Writes a regular expression as a Ruby BSON::Regexp::Raw call. For a Pattern, the pattern and its
 * int flags are read and RegexFlags.toFlagString turns the flags into option letters. A
 * BsonRegularExpression already carries its options as a string.
 */
package t3.utils.f.ruby;

import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.ValueWriter;

/**
 * Emits BSON::Regexp::Raw from a Pattern or a BsonRegularExpression, keeping the BSON option
 * letters; other values are logged and skipped.
 */
class RegexEncoder extends app.utils.codegen.SerializingWriter {
    final RubyValueFormatter context;

    public RegexEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder) {
        super(context, defaultEncoder);
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final String pattern;
        final String flags;
        if (obj instanceof Pattern) {
            pattern = ((Pattern) obj).pattern();
            flags = RegexFlags.toFlagString(((Pattern) obj).flags());
        } else if (obj instanceof BsonRegularExpression) {
            pattern = ((BsonRegularExpression) obj).getPattern();
            flags = ((BsonRegularExpression) obj).getOptions();
        } else {
            // Nothing is appended and no require is recorded for such a value, so it leaves no
            // text in the buffer.
            Logger.warn("Invalid Regex serialization: " + obj);
            return;
        }
        context.addImport("bson");
        // The options argument is added only when there are flags. Pattern ^a with flags i gets
        // two string arguments, while empty flags give the pattern alone.
        this.append(buffer, "BSON::Regexp::Raw.new(" + RubyValueFormatter.toRubyString(pattern)
                + (flags.isEmpty() ? "" : ", " + RubyValueFormatter.toRubyString(flags)) + ")");
    }
}
