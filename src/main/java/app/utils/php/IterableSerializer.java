package app.utils.php;

import t3.utils.EncodeOptions;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.ContainerWriter;

class IterableSerializer extends ContainerWriter {
  final PhpSerializer generator;

  public IterableSerializer(PhpSerializer generator, ValueWriter serializer, TypeInfo typeInfo) {
    super(generator, serializer, typeInfo);
    this.generator = generator;
  }

  /**
   * Same output as ArraySerializer: an empty sequence gives [], otherwise one element per line
   * with commas between them.
   */
  @Override
  public void write(Object val, StringBuilder buffer, EncodeOptions options) {
    SequenceValue array = adaptContainer(val);
    append(buffer, "[");
    if (array.getSize() > 0) {
      openBlock();
      generator.newLine(buffer);
    }
    int index = 0;
    for (Object elem : array) {
      serializeValue(elem, buffer, options);
      // The pre-increment puts a comma after all but the last element. For two elements, index 1 <
      // 2 writes a comma and index 2 does not.
      if (++index < array.getSize()) {
        append(buffer, ",");
        generator.newLine(buffer);
      }
    }
    if (array.getSize() > 0) {
      closeBlock();
      generator.newLine(buffer);
    }
    append(buffer, "]");
  }
}
