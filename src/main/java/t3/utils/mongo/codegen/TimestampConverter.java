/*
 * Writes a BsonTimestamp as new BsonTimestamp(time, inc) with both ints as literals; any other
 * input is logged and produces no output.
 */
package t3.utils.mongo.codegen;

import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class TimestampConverter extends AbstractWriter {
	final JavaValueFormatter formatter;

	TimestampConverter(JavaValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		if (value instanceof org.bson.BsonTimestamp) {
			org.bson.BsonTimestamp ts = (org.bson.BsonTimestamp) value;
			int time = ts.getTime();
			int inc = ts.getInc();
			formatter.addImport("org.bson.BsonTimestamp");
			// A time of 100 and an increment of 2 give new BsonTimestamp(100, 2).
			append(str, ("new BsonTimestamp(" + time + ", " + inc + ")"));
		} else {
			Logger.warn("Invalid timestamp serialization: " + value);
		}
	}

}
