/*
 * Writes one plain value as C# text by testing its Java type in turn, quoting strings through the
 * owning BaseGenerator and asking it to import the namespaces that dates, code and null need.
 */
package app.utils.codegen.bson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.bson.types.Code;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating the plain values: strings, numbers, booleans, dates, code and
 * null, each as a C# expression that converts to a BsonValue.
 */
class BsonScalarWriter extends AbstractWriter {

  final BaseGenerator owner;

  BsonScalarWriter(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    if (value instanceof String) {
      append(buffer, owner.quote((String)value));
    }
    else if (value instanceof Long) {
      // The L suffix makes C# read the number as a long, e.g. 5 becomes 5L.
      append(buffer, value + "L");
    }
    else if (value instanceof Double) {
      Double d = (Double)value;
      // NaN and infinities have no numeric literal, so they map to the double constants; other
      // values use Java's text, e.g. 1.5 stays 1.5.
      append(buffer, d.isNaN() ? "double.NaN" : d.isInfinite() ? (d > 0 ? "double.PositiveInfinity" : "double.NegativeInfinity") : d.toString());
    }
    else if (value instanceof Integer || value instanceof Boolean) {
      append(buffer, value.toString());
    }
    else if (value instanceof Date) {
      // Dates print in UTC with milliseconds, e.g. the epoch as 1970-01-01T00:00:00.000Z.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      owner.addImport("System");
      owner.addImport("MongoDB.Bson");
      append(buffer, "new BsonDateTime(DateTime.Parse(" + owner.quote(format.format((Date)value)) + ").ToUniversalTime())");
    }
    else if (value instanceof Code) {
      owner.addImport("MongoDB.Bson");
      append(buffer, "new BsonJavaScript(" + owner.quote(((Code)value).getCode()) + ")");
    }
    else {
      owner.addImport("MongoDB.Bson");
      append(buffer, "BsonNull.Value");
    }
  }

}
