/*
 * Writes a Binary as a BsonBinaryData expression holding a byte-array literal and a
 * BsonBinarySubType member, and registers the MongoDB.Bson import.
 */
package app.utils.codegen.bson;

import java.io.StringWriter;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * A visitor for code generating BsonBinary.
 */
class BsonBinaryGenerator extends AbstractWriter {

  final BaseGenerator owner;

  BsonBinaryGenerator(BaseGenerator owner) {
    this.owner = owner;
  }

  @Override
  public void write(Object value, StringBuilder buffer, EncodeOptions options) {
    Binary binary = (Binary)value;
    owner.addImport("MongoDB.Bson");

    final StringWriter hexBytes = new StringWriter();
    byte[] data = binary.getData();

    // The spaces pad non-empty arrays, so bytes 1 and 255 give "{ 0x01, 0xff }", while empty data
    // gives "{}".
    if (data.length > 0) hexBytes.write(" ");

    for (int i = 0; i < data.length; i++) {
      if (i > 0) hexBytes.write(", ");

      // Masking with 0xFF stops negative bytes from sign-extending, so -1 prints as 0xff and not
      // as a full int.
      int val = data[i] & 0xFF;
      hexBytes.write(String.format("0x%02x", val)); // should pad to 0x00 style value
    }

    if (data.length > 0) hexBytes.write(" ");

    final String typeSuffix;
    final byte type = binary.getType();
    if (type == BsonBinarySubType.BINARY.getValue()) {
      typeSuffix = "Binary";
    }
    else if (type == BsonBinarySubType.FUNCTION.getValue()) {
      typeSuffix = "Function";
    }
    else if (type == BsonBinarySubType.OLD_BINARY.getValue()) {
      typeSuffix = "OldBinary";
    }
    else if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
      // UUID subtypes also name a GuidRepresentation as a second constructor argument.
      typeSuffix = "UuidLegacy, GuidRepresentation.JavaLegacy";
    }
    else if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
      typeSuffix = "UuidStandard, GuidRepresentation.Standard";
    } else if (type == BsonBinarySubType.MD5.getValue()) {
      typeSuffix = "MD5";
    }
    else if (type == BsonBinarySubType.USER_DEFINED.getValue()) {
      typeSuffix = "UserDefined";
    }
    else {
      // Unrecognised subtypes fall back to UserDefined. The raw type byte is queued as a trailer
      // comment, and the writer appends it at the next newline, not inline.
      typeSuffix = "UserDefined";
      owner.addTrailer(" // " + ByteLiterals.format(type));
    }

    append(buffer, "new BsonBinaryData(new byte[] {" + hexBytes.toString() + "}, BsonBinarySubType." + typeSuffix + ")");
  }

}
