/*
 * Writes a Java Pattern or a BSON regular expression as a slash-delimited literal, /pattern/flags.
 * It also implements CharScanner and builds a table that pairs eight Pattern flag bits with option
 * letters.
 */
package t3.utils.bson.writer;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;

class RegexLiteralWriter extends AbstractWriter implements CharScanner {

    /**
     * Entries in order: CANON_EQ c, UNIX_LINES d, CASE_INSENSITIVE i, MULTILINE m, DOTALL s,
     * LITERAL t, UNICODE_CASE u, COMMENTS x. Each cursor is given this writer.
     */
    protected CharCursor[] charFlags;

    public RegexLiteralWriter() {
        charFlags = new CharCursor[8];
        charFlags[0] = new CharCursor(this, Pattern.CANON_EQ, 'c');
        charFlags[1] = new CharCursor(this, Pattern.UNIX_LINES, 'd');
        charFlags[2] = new CharCursor(this, Pattern.CASE_INSENSITIVE, 'i');
        charFlags[3] = new CharCursor(this, Pattern.MULTILINE, 'm');
        charFlags[4] = new CharCursor(this, Pattern.DOTALL, 's');
        charFlags[5] = new CharCursor(this, Pattern.LITERAL, 't');
        charFlags[6] = new CharCursor(this, Pattern.UNICODE_CASE, 'u');
        charFlags[7] = new CharCursor(this, Pattern.COMMENTS, 'x');
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        String pattern;
        String opts;

        if (obj instanceof Pattern) {
            Pattern pat = (Pattern) obj;
            pattern = pat.pattern();
            // The flag letters are sorted so the same flags always give the same string; for
            // example, "mi" becomes "im".
            opts = RegexFlags.toFlagString(pat.flags());
            char[] charArray = opts.toCharArray();
            Arrays.sort(charArray);
            opts = new String(charArray);
        } else if (obj instanceof BsonRegularExpression) {
            BsonRegularExpression regex = (BsonRegularExpression) obj;
            pattern = regex.getPattern();
            opts = regex.getOptions();
        } else {
            // Unsupported types log a warning and write nothing, leaving the buffer unchanged.
            Logger.warn("Invalid Regex serialization: " + obj);
            return;
        }

        append(buffer, "/");
        // The pattern is escaped by ByteLiterals.escapeRegex before it is placed between the
        // slashes.
        append(buffer, ByteLiterals.escapeRegex(pattern));
        append(buffer, "/");
        append(buffer, opts);
    }

}
