/*
 * Renders a Date as Java source that parses a formatted timestamp string back into a Date,
 * registering the imports that snippet needs.
 */
package t3.utils.mongo.codegen;

import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DateWriter extends AbstractWriter {

	DateWriter(JavaValueFormatter generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		
		Date date = (Date)value;
		
		this.generator.addImport("java.text.SimpleDateFormat");
		this.generator.addImport("java.text.ParseException");
		// SimpleDateFormat.parse declares the checked ParseException, so that type is also
		// recorded as a secondary import.
		this.generator.addSecondaryImport("ParseException");
		
		// The string comes from JavaValueFormatter.dateFormat and is parsed with the literal
		// pattern written here, so the two formats must stay in agreement.
		this.append(builder, "new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSSZ\").parse(" + this.generator.quoteString(JavaValueFormatter.dateFormat.format(date)) + ")");
	}
	
	final JavaValueFormatter generator;
}
