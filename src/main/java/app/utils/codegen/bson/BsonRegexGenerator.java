/*
 * Writes a Java Pattern or a BsonRegularExpression as a BsonRegularExpression expression with a
 * quoted pattern and optional quoted flags, and registers the MongoDB.Bson import.
 */
package app.utils.codegen.bson;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.RegexFlags;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating BsonRegularExpression.
 */
class BsonRegexGenerator extends AbstractWriter {

  final BaseGenerator owner;

  BsonRegexGenerator(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {

    final String pattern, flags;

    if (value instanceof Pattern) {
      Pattern regex = (Pattern)value;

      pattern = regex.pattern();

      final char[] flagChars = RegexFlags.toFlagString(regex.flags()).toCharArray();
      // Sorting keeps the output stable whatever order the conversion yields, for example "mi"
      // becomes "im".
      Arrays.sort(flagChars);

      flags = new String(flagChars);
    }
    else if (value instanceof BsonRegularExpression) {
      BsonRegularExpression bsonRegex = (BsonRegularExpression)value;

      pattern = bsonRegex.getPattern();
      // Options of a BsonRegularExpression are passed through unsorted.
      flags = bsonRegex.getOptions();
    }
    else {
      // Other types produce no text and no import, only a log warning.
      Logger.warn("Invalid Regex serialization: " + value);
      return;
    }

    owner.addImport("MongoDB.Bson");
    append(buffer, "new BsonRegularExpression(" +
      owner.quote(pattern) +
      (flags.isEmpty() ? "" : ", " + owner.quote(flags)) +
      ")");
  }

}
