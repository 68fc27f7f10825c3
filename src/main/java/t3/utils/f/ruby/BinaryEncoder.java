/*
 * Writes a BSON Binary as Ruby source. The data becomes an array of hex byte literals packed with
 * pack("C*"), followed by a subtype symbol, and the bson require is recorded on the formatter.
 * Each known BsonBinarySubType is compared in turn, and only the first match sets the symbol.
 */
package t3.utils.f.ruby;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Emits BSON::Binary from the packed bytes and the subtype symbol; an unknown subtype is written
 * as :user with its raw value in a trailing comment.
 */
class BinaryEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    BinaryEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final Binary binary = (Binary) obj;
        context.addImport("bson");
        final StringBuilder bytes = new StringBuilder();
        // Each byte is masked with 0xff so negative Java bytes print as 0x80 to 0xff. Elements are
        // joined by ", " after one leading space, so bytes 1 and 255 give " 0x01, 0xff".
        for (final byte b : binary.getData()) {
            bytes.append(bytes.length() > 0 ? ", " : " ").append(String.format("0x%02x", b & 0xff));
        }
        // The space after the last byte makes the array read [ 0x01, 0xff ]; empty data leaves it
        // as [].
        if (bytes.length() > 0) {
            bytes.append(" ");
        }
        final byte type = binary.getType();
        String subtype = ":user";
        if (type == BsonBinarySubType.BINARY.getValue()) {
            subtype = ":generic";
        } else if (type == BsonBinarySubType.FUNCTION.getValue()) {
            subtype = ":function";
        } else if (type == BsonBinarySubType.OLD_BINARY.getValue()) {
            subtype = ":old";
        } else if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
            subtype = ":uuid_old";
        } else if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
            subtype = ":uuid";
        } else if (type == BsonBinarySubType.MD5.getValue()) {
            subtype = ":md5";
        } else if (type != BsonBinarySubType.USER_DEFINED.getValue()) {
            context.addTrailer(" # " + ByteLiterals.format(type));
        }
        this.append(buffer, "BSON::Binary.new([" + bytes + "].pack(\"C*\"), " + subtype + ")");
    }
}
