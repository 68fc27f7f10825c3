/*
 * Writes a list-like value as a JavaScript array literal, adapting it to a sequence and passing
 * each element back through serializeValue so the other registered writers format it. An empty
 * sequence gives just "[]", with no block opened and no line breaks.
 */
package t3.utils.mongo.shell;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

class ArraySerializer extends ContainerWriter {

  final MongoShellSerializer serializer;

  public ArraySerializer(MongoShellSerializer serializer, ValueWriter writer, TypeInfo type) {
    super(serializer, writer, type);
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    SequenceValue sv = adaptContainer(v);

    append(writer, "[");
    int seen = 0;
    if (sv.getSize() > 0) {
      openBlock();
      serializer.newLine(writer);
    }
    for (Object o : sv) {
      serializeValue(o, writer, eo);
      // Pre-incrementing seen counts this element, so a comma follows every element but the last;
      // with three elements, commas come after the first and second only.
      if (++seen < sv.getSize()) {
        append(writer, ",");
        serializer.newLine(writer);
      }
    }
    if (sv.getSize() > 0) {
      closeBlock();
      serializer.newLine(writer);
    }
    append(writer, "]");
  }

}
