/*
 * Writes the literal null whatever it is given; MongoShellSerializer registers it both for
 * BsonNull and for the null class key.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class NullSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  NullSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    append(writer, "null");
  }

}
