/*
 * Writes a regular expression as a JavaScript `new BSONRegExp(...)` call. It accepts either a Java
 * `Pattern` or a `BsonRegularExpression`, reducing each to a pattern string and a flag string
 * first.
 */
package t3.utils.mongo.shell;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.AbstractWriter;

class RegexWriter extends AbstractWriter {
	
	final MongoShellSerializer converter;
	
	RegexWriter(MongoShellSerializer converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {
		
		String pattern;
		String flags;
		
		if (value instanceof Pattern) {
			Pattern rx = (Pattern)value;
			pattern = rx.pattern();
			// The Java flag bits are turned into letters and sorted, so the same set of flags
			// always gives the same string, whatever order the letters came in.
			char[] array = RegexFlags.toFlagString(rx.flags()).toCharArray();
			Arrays.sort(array);
			flags = new String(array);
		} else if (value instanceof BsonRegularExpression) {
			BsonRegularExpression rx = (BsonRegularExpression)value;
			pattern = rx.getPattern();
			flags = rx.getOptions();
		} else {
			
			// Any other type is logged and nothing is appended at this position.
			Logger.warn("Invalid Regex serialization: " + value);
			
			return;
			
		}
		
		
		converter.addImport("BSONRegExp");
		
		// An empty flag string leaves out the second argument. For example, pattern `a.b` with
		// flags `i` gives `new BSONRegExp("a.b", "i")`, while no flags gives `new
		// BSONRegExp("a.b")`.
		append(sw, "new BSONRegExp(" + converter.quote(pattern) + (flags.isEmpty() ? "" : ", " + converter.quote(flags)) + ")");
		
	}

}
