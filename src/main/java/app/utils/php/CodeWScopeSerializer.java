/*
 * Writes JavaScript code with a scope as a PHP new Javascript(code, scope) expression. Both the
 * legacy CodeWScope, whose scope is copied into a Document through its map form, and CodeWithScope
 * are accepted. Any other type logs a warning and writes nothing.
 */
package app.utils.php;

import org.bson.Document;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class CodeWScopeSerializer extends SerializingWriter {
  final PhpSerializer generator;

  public CodeWScopeSerializer(PhpSerializer generator, ValueWriter serializer) {
    super(generator, serializer);
    this.generator = generator;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    String code;
    Document scope;
    if (value instanceof CodeWScope) {
      CodeWScope codeWScope = (CodeWScope) value;
      code = codeWScope.getCode();
      scope = new Document(codeWScope.getScope().toMap());
    } else if (value instanceof CodeWithScope) {
      CodeWithScope codeWithScope = (CodeWithScope) value;
      code = codeWithScope.getCode();
      scope = codeWithScope.getScope();
    } else {
      Logger.warn("Invalid CodeWScope serialization: "+value);
      return;
    }
    generator.addImport("MongoDB\\BSON\\Javascript");
    // Line count snapshot: if writing the code and scope moved output to a later line, the closing
    // parenthesis gets its own line; otherwise it stays inline.
    int line = generator.getLineNumber();
    append(buffer, "new Javascript(");
    openBlock();
    {
      append(buffer, PhpSerializer.quoteString(code) + ",");
      // A scope with elements starts on a new line; an empty scope follows the comma after a
      // single space.
      if (generator.hasElements(scope)) {
        generator.newLine(buffer);
      } else {
        append(buffer, " ");
      }
      serializeValue(scope, buffer, options);
    }
    closeBlock();
    if (generator.getLineNumber() > line) {
      generator.newLine(buffer);
    }
    append(buffer, ")");
  }
}
