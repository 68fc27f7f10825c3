/*
 * Writes a BSON Binary as a new Binary(new Buffer([...]), Binary.SUBTYPE_...) expression, listing
 * each byte as a hex literal and mapping the subtype byte to a named constant.
 */
package t3.utils.mongo.shell;

import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class BinarySerializer extends AbstractWriter {

  final MongoShellSerializer serializer;

  BinarySerializer(MongoShellSerializer serializer) {
    this.serializer = serializer;
  }

  @Override
  public void write(Object v, StringBuilder writer, EncodeOptions eo) {
    Binary bv = (Binary) v;
    serializer.addImport("Binary");

    java.io.StringWriter arr = new java.io.StringWriter();
    byte[] bytes = bv.getData();
    // The padding spaces appear only around a non-empty list, so empty data gives "new Buffer([])"
    // while bytes 1 and 2 give "[ 0x01, 0x02 ]".
    if (bytes.length > 0) {
      arr.write(" ");
    }
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0) {
        arr.write(", ");
      }
      // Formatting a byte with %02x prints its unsigned value, so a byte of -1 is written as 0xff
      // with no minus sign.
      arr.write(String.format("0x%02x", bytes[i]));
    }
    if (bytes.length > 0) {
      arr.write(" ");
    }
    byte type = bv.getType();
    String cType = null;
    if (type == org.bson.BsonBinarySubType.BINARY.getValue()) {
      cType = "SUBTYPE_DEFAULT";
    } else if (type == org.bson.BsonBinarySubType.FUNCTION.getValue()) {
      cType = "SUBTYPE_FUNCTION";
    } else if (type == org.bson.BsonBinarySubType.OLD_BINARY.getValue()) {
      cType = "SUBTYPE_BYTE_ARRAY";
    } else if (type == org.bson.BsonBinarySubType.UUID_LEGACY.getValue()) {
      cType = "SUBTYPE_UUID_OLD";
    } else if (type == org.bson.BsonBinarySubType.UUID_STANDARD.getValue()) {
      cType = "SUBTYPE_UUID";
    } else if (type == org.bson.BsonBinarySubType.MD5.getValue()) {
      cType = "SUBTYPE_MD5";
    } else if (type == org.bson.BsonBinarySubType.USER_DEFINED.getValue()) {
      cType = "SUBTYPE_USER_DEFINED";
    } else {
      // unknown subtype: written as user defined, with the raw value noted in a comment
      cType = "SUBTYPE_USER_DEFINED";
      // The expression itself still names SUBTYPE_USER_DEFINED; only the text handed to addTrailer
      // carries the raw subtype byte.
      serializer.addTrailer(" // " + ByteLiterals.format(type));
    }

    append(writer, "new Binary(new Buffer([" + arr.toString() + "]), Binary." + cType + ")");
  }

}
