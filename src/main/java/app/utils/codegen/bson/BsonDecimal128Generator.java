/*
 * Writes a Decimal128 as a BsonDecimal128 built with Decimal128.Parse from the value's quoted
 * string form, and registers the MongoDB.Bson import.
 */
package app.utils.codegen.bson;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating BsonDecimal128.
 */
class BsonDecimal128Generator extends AbstractWriter {

  final BaseGenerator owner;

  BsonDecimal128Generator(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    Decimal128 decimal128 = (Decimal128)value;
    owner.addImport("MongoDB.Bson");
    append(buffer, "new BsonDecimal128(Decimal128.Parse(" + owner.quote(decimal128.toString()) + "))");
  }

}
