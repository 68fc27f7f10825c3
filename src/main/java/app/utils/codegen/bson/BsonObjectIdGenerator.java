/*
 * Writes an ObjectId as a BsonObjectId wrapping a new ObjectId built from its quoted 24-digit hex
 * string. It also registers the MongoDB.Bson import.
 */
package app.utils.codegen.bson;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating BSON Object IDs.
 */
class BsonObjectIdGenerator extends AbstractWriter {

  final BaseGenerator owner;

  BsonObjectIdGenerator(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    ObjectId objectId = (ObjectId)value;
    owner.addImport("MongoDB.Bson");
    append(buffer, "new BsonObjectId(new ObjectId(" + owner.quote(objectId.toHexString()) + "))");
  }

}
