/*
 * Writes a regex in extended-JSON form, { "$regex" : "...", "$options" : "..." }. It takes the
 * pattern and flags the same way as RegexLiteralWriter but replaces the slash-literal output.
 */
package t3.utils.bson.writer;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.text.StringEscapers;

class MongoRegexWriter extends RegexLiteralWriter {

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        String pattern;
        String opts;

        if (obj instanceof Pattern) {
            Pattern pat = (Pattern) obj;
            pattern = pat.pattern();
            // Java flag bits become letters, which are sorted so the result is stable; for
            // example, the letters m and i come out as "im".
            opts = RegexFlags.toFlagString(pat.flags());
            char[] charArray = opts.toCharArray();
            Arrays.sort(charArray);
            opts = new String(charArray);
        } else if (obj instanceof BsonRegularExpression) {
            BsonRegularExpression regex = (BsonRegularExpression) obj;
            pattern = regex.getPattern();
            // Options from a BsonRegularExpression are written exactly as stored, without sorting.
            opts = regex.getOptions();
        } else {
            Logger.warn("Invalid Regex serialization: " + obj);
            return;
        }

        append(buffer, "{ \"$regex\" : \"");
        // After regexEscaper runs, each double quote is backslash-escaped so the pattern cannot
        // close the surrounding JSON string early.
        append(buffer, StringEscapers.regexEscaper.escape(pattern).replace("\"", "\\\""));
        append(buffer, "\", \"$options\" : \"");
        append(buffer, opts);
        append(buffer, "\" }");
    }

}
