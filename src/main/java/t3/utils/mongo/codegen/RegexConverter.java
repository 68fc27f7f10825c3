/*
 * Writes either a java.util.regex.Pattern or a BsonRegularExpression as a new
 * BsonRegularExpression expression, quoting both the pattern and any options.
 */
package t3.utils.mongo.codegen;

import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.AbstractWriter;

class RegexConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	RegexConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		String pattern;
		String regexOptions;
		if (value instanceof java.util.regex.Pattern) {
			java.util.regex.Pattern pat = (java.util.regex.Pattern) value;
			pattern = pat.pattern();
			// The Pattern's integer flags are converted to a BSON options string by RegexFlags.
			regexOptions = RegexFlags.toFlagString(pat.flags());
		} else if (value instanceof org.bson.BsonRegularExpression) {
			org.bson.BsonRegularExpression reg = (org.bson.BsonRegularExpression) value;
			pattern = reg.getPattern();
			regexOptions = reg.getOptions();
		} else {
			// Other types are logged, and nothing is written.
			Logger.warn("Invalid Regex serialization: " + value);
			return;
		}
		formatter.addImport("org.bson.BsonRegularExpression");

		// The options argument is left out when empty: pattern ^a with options i gives new
		// BsonRegularExpression("^a", "i"), and without options just new
		// BsonRegularExpression("^a").
		append(str, ("new BsonRegularExpression(" + formatter.quoteString(pattern)
				+ (regexOptions.isEmpty() ? "" : (", " + formatter.quoteString(regexOptions))) + ")"));
	}

}
