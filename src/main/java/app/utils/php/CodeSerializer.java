/*
 * Writes BSON JavaScript code as a PHP new Javascript(...) expression, and first registers the
 * Javascript class import so the script's use lines include it.
 */
package app.utils.php;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class CodeSerializer extends AbstractWriter {
  final PhpSerializer generator;

  CodeSerializer(PhpSerializer gen) {
    this.generator = gen;
  }

  @Override
  public void write(final Object value, final StringBuilder buffer, EncodeOptions options) {
    Code code = (Code) value;
    generator.addImport("MongoDB\\BSON\\Javascript");
    openBlock();
    {
      append(buffer, "new Javascript(");
      openBlock();
      {
        // The quoted code goes on its own line, and the closing parenthesis goes on the next line
        // once the inner block closes.
        generator.newLine(buffer);
        append(buffer, PhpSerializer.quoteString(code.getCode()));
      }
      closeBlock();
      generator.newLine(buffer);
      append(buffer, ")");
    }
    closeBlock();
  }
}
