/*
 * Writes a Java Pattern or a BsonRegularExpression as a new BsonRegularExpression(...) call, so
 * both regex forms produce the same generated type. Other values are logged and write nothing.
 */
package t3.utils.mongo.java4;

import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.AbstractWriter;

class RegexWriter extends AbstractWriter {

	RegexWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		String pattern = null;
		String regexOptions = null;
		
		if (value instanceof Pattern) {
			Pattern ptn = (Pattern)value;
			pattern = ptn.pattern();
			// RegexFlags.toFlagString turns the Pattern's int flag bits into the option string
			// form that the BSON constructor takes.
			regexOptions = RegexFlags.toFlagString(ptn.flags());
		}else if (value instanceof BsonRegularExpression) {
			BsonRegularExpression brex = (BsonRegularExpression)value;
			pattern = brex.getPattern();
			regexOptions = brex.getOptions();
		} else {
			Logger.warn("Invalid Regex serialization: " + value);
			return;
		}
		
		this.generator.addImport("org.bson.BsonRegularExpression");

		// An empty option string drops the second argument, so the pattern ^a with no flags
		// becomes new BsonRegularExpression("^a").
		this.append(builder, "new BsonRegularExpression(" + this.generator.quote(pattern) + (regexOptions.isEmpty() ? "" : ", " + this.generator.quote(regexOptions)) + ")");
	}
	
	final JavaValueConverter generator;
}
