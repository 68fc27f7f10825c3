package t3.utils.mongo.shell;

import org.bson.BsonTimestamp;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Writes a BSON timestamp as new Timestamp(increment, seconds), the (low, high) order of the Node.js driver.
 */
class TimestampSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  TimestampSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    if (v instanceof BsonTimestamp) {
      BsonTimestamp td = (BsonTimestamp) v;
      // For example, time 1500000000 with inc 3 gives new Timestamp(3, 1500000000).
      int seconds = td.getTime(), increment = td.getInc();
      serializer.addImport("Timestamp");
      append(writer, "new Timestamp(" + increment + ", " + seconds + ")");
    } else {
      // A non-timestamp value writes nothing, only a warning.
      Logger.warn("Invalid timestamp serialization: " + v);
    }
  }
}
