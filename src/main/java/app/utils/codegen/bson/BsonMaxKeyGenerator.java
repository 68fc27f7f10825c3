/*
 * Writes the BsonMaxKey.Value singleton whatever the input value is, and registers the
 * MongoDB.Bson import with the owning generator.
 */
package app.utils.codegen.bson;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating BsonMaxKey.
 */
class BsonMaxKeyGenerator extends AbstractWriter {

  final BaseGenerator owner;

  BsonMaxKeyGenerator(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    owner.addImport("MongoDB.Bson");
    append(buffer, "BsonMaxKey.Value");
  }

}
