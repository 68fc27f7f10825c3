/*
 * Writes a BsonTimestamp as new BsonTimestamp(time, inc) with both ints as decimal literals, so
 * time 1600000000 with increment 3 gives new BsonTimestamp(1600000000, 3). Any other value is only
 * logged.
 */
package t3.utils.mongo.java4;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class TimestampWriter extends AbstractWriter {

	TimestampWriter(JavaValueConverter generator) {
		super();
		this.generator = generator;
	}

	
	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {
		
		
		if (value instanceof BsonTimestamp) {
			BsonTimestamp ts = (BsonTimestamp)value;
			int time = ts.getTime();
			int inc = ts.getInc();
			
			this.generator.addImport("org.bson.BsonTimestamp");
			this.append(builder, "new BsonTimestamp(" + time + ", " + inc + ")");
		} else {
			Logger.warn("Invalid timestamp serialization: " + value);
		}
	}
	
	final JavaValueConverter generator;
}
