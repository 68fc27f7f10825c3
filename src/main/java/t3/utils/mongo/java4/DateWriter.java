/*
 * Generates Java source that rebuilds a `Date` by parsing a formatted string at run time. This is
 * why the generated code needs `SimpleDateFormat` and must handle `ParseException`.
 */
package t3.utils.mongo.java4;

import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DateWriter extends AbstractWriter {

	final JavaValueConverter converter;
	
	DateWriter(JavaValueConverter converter) {
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {

		Date date = (Date) value;

		converter.addImport("java.text.SimpleDateFormat");
		converter.addImport("java.text.ParseException");
		
		converter.addSecondaryImport("ParseException");
		
		// The pattern in the generated parse call must match `JavaValueConverter.dateFormat`,
		// which formats the value. Otherwise the generated code cannot parse back its own string.
		append(sw, "new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSSZ\").parse(" + converter.quote(JavaValueConverter.dateFormat.format(date)) + ")");

	}

}
