/*
 * Writes one key/value entry of a document, quoting the key and passing the value back through
 * serializeValue; the key must be a String or the cast fails.
 */
package t3.utils.mongo.shell;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class MapEntrySerializer extends SerializingWriter {

  final MongoShellSerializer serializer;

  public MapEntrySerializer(MongoShellSerializer serializer, ValueWriter writer) {
    super(serializer, writer);
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Map.Entry me = (Map.Entry) v;
    // Under SORT_CLAUSE the entry becomes a two-element array, for example ["age", -1], instead of
    // the usual "age": -1 pair.
    if (eo == EncodeOptions.SORT_CLAUSE) {
      append(writer, "[" + serializer.quote((String) me.getKey()) + ", ");
      serializeValue(me.getValue(), writer, eo);
      append(writer, "]");
    } else {
      append(writer, serializer.quote((String) me.getKey()));
      append(writer, ": ");
      serializeValue(me.getValue(), writer, eo);
    }
  }

}
