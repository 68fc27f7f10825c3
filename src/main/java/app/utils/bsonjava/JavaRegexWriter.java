/*
 * Turns a Pattern or a BsonRegularExpression into a "Pattern.compile(<quoted pattern>[, flags])"
 * expression. A Pattern's flag bits are first converted to an option string with
 * RegexFlags.toFlagString, so both inputs go through the same per-character path. Each option
 * character is then mapped back with RegexFlags.toFlags and tested against nine Pattern constants.
 * The constant names therefore appear in option-character order, and within one character in the
 * order of the checks. Any other input type logs a warning and writes nothing.
 */
package app.utils.bsonjava;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Implements specialized Regex serializer for code generator.
 */
class JavaRegexWriter extends AbstractWriter {

    final JavaSourceWriter generator;
    
    JavaRegexWriter(JavaSourceWriter generator) {
        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder sb, EncodeOptions options) {
        String pattern;
        String regexOptions;
        
        if (value instanceof Pattern) {
            Pattern pat = (Pattern)value;
            pattern = pat.pattern();
            regexOptions = RegexFlags.toFlagString(pat.flags());            
        }
        else if (value instanceof BsonRegularExpression) {
            BsonRegularExpression br = (BsonRegularExpression)value;
            pattern = br.getPattern();
            regexOptions = br.getOptions();
        }
        else {
            Logger.warn("Invalid Regex serialization: " + value);
            return;
        }
        
        List<String> opList = new ArrayList<>();
        // Each character is mapped on its own. A repeated character adds its constant again, and
        // OR-ing the same constant twice leaves the compiled flags unchanged.
        for (char ch : regexOptions.toCharArray()) {
            int flags = RegexFlags.toFlags(ch);
            
            if ((flags & Pattern.CASE_INSENSITIVE) != 0) {
                opList.add("Pattern.CASE_INSENSITIVE");
            }
            if ((flags & Pattern.MULTILINE) != 0) {
                opList.add("Pattern.MULTILINE");
            }
            if ((flags & Pattern.DOTALL) != 0) {
                opList.add("Pattern.DOTALL");
            }
            if ((flags & Pattern.UNICODE_CASE) != 0) {
                opList.add("Pattern.UNICODE_CASE");
            }
            if ((flags & Pattern.CANON_EQ) != 0) {
                opList.add("Pattern.CANON_EQ");
            }
            if ((flags & Pattern.UNIX_LINES) != 0) {
                opList.add("Pattern.UNIX_LINES");
            }
            if ((flags & Pattern.LITERAL) != 0) {
                opList.add("Pattern.LITERAL");
            }
            if ((flags & Pattern.UNICODE_CHARACTER_CLASS) != 0) {
                opList.add("Pattern.UNICODE_CHARACTER_CLASS");
            }
            if ((flags & Pattern.COMMENTS) != 0) {
                opList.add("Pattern.COMMENTS");
            }
        }
        
        generator.addImport("java.util.regex.Pattern");       
        
        // With no flags the call has a single argument. With CASE_INSENSITIVE and MULTILINE it
        // reads "Pattern.compile(<quoted>, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)".
        this.append(sb, "Pattern.compile(" + generator.quote(pattern) + 
                (opList.isEmpty() ? "" : ", " + String.join(" | ", opList)) + ")");
    }
}
