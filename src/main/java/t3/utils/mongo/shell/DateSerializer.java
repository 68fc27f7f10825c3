/*
 * Writes a Date as moment("...").toDate(), formatting it with the shared yyyy-MM-dd
 * HH:mm:ss.SSSXXX pattern held on MongoShellSerializer and recording "moment", quotes included, as
 * an import.
 */
package t3.utils.mongo.shell;

import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DateSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  DateSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Date tv = (Date) v;
    serializer.addImport("\"moment\"");
    append(writer, "moment(" + serializer.quote(MongoShellSerializer.dateFormat.format(tv)) + ").toDate()");
  }

}
