/*
 * Writes JavaScript code with a scope as a new Code(code, scope) expression, accepting either of
 * the two code-with-scope classes that MongoShellSerializer registers to it. The code string is
 * quoted and escaped, and the scope document goes back through serializeValue so its fields use
 * the other registered writers.
 */
package t3.utils.mongo.shell;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class CodeWScopeSerializer extends SerializingWriter {

  final MongoShellSerializer serializer;

  public CodeWScopeSerializer(MongoShellSerializer serializer, ValueWriter writer) {
    super(serializer, writer);
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    String code;
    Document scopeDoc;
    if (v instanceof CodeWScope) {
      CodeWScope cws = (CodeWScope) v;
      code = cws.getCode();
      // The older CodeWScope holds its scope as a BSON object, so it is copied into a Document via
      // toMap, the same type the newer class returns.
      scopeDoc = new Document(cws.getScope().toMap());
    } else if (v instanceof CodeWithScope) {
      CodeWithScope cws = (CodeWithScope) v;
      code = cws.getCode();
      scopeDoc = cws.getScope();
    } else {
      // Any other type logs a warning and returns before writing anything.
      Logger.warn("Invalid CodeWScope serialization: " + v);
      return;
    }
    serializer.addImport("Code");
    append(writer, "new Code(");
    openBlock();
    serializer.newLine(writer);
    append(writer, serializer.quote(code) + ",");
    serializer.newLine(writer);
    serializeValue(scopeDoc, writer, eo);
    closeBlock();
    serializer.newLine(writer);
    append(writer, ")");
  }

}
