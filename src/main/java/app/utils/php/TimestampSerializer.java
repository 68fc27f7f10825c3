/*
 * Writes a BSON timestamp as new Timestamp(increment, seconds) and registers the Timestamp import;
 * any other input logs a warning and writes nothing.
 */
package app.utils.php;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class TimestampSerializer extends AbstractWriter {
  final PhpSerializer generator;

  TimestampSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    if (value instanceof BsonTimestamp) {
      BsonTimestamp timestamp = (BsonTimestamp) value;
      int timeSecs = timestamp.getTime();
      int increment = timestamp.getInc();
      generator.addImport("MongoDB\\BSON\\Timestamp");
      // The increment comes first, so a timestamp of 100 seconds with increment 3 is written as
      // new Timestamp(3, 100).
      append(buffer, "new Timestamp(" + increment + ", " + timeSecs + ")");
    } else {
      Logger.warn("Invalid timestamp serialization: " + value);
    }
  }
}
