/*
 * Writes a BSON Symbol as new Symbol("..."), quoting and escaping the text from toString, so a
 * symbol a"b becomes new Symbol("a\"b"), and records Symbol as an import.
 */
package t3.utils.mongo.shell;

import org.bson.types.Symbol;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class SymbolSerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  SymbolSerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Symbol sv = (Symbol) v;
    serializer.addImport("Symbol");
    append(writer, "new Symbol(" + serializer.quote(sv.toString()) + ")");
  }
}
