/*
 * Writes binary values as a bare quoted string with no type wrapper. Both UUID subtypes become the
 * UUID string, and MD5 becomes hex, all lowercased. Any other subtype becomes base64, or an
 * abbreviated form under CUT_OFF_BINARY_BLOBS.
 */
package t3.utils.bson.writer;

import com.google.common.io.BaseEncoding;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import org.apache.commons.codec.binary.Hex;
import t3.utils.bson.UuidConverter;

class BinaryStringWriter extends AbstractWriter {

    private final String quote = "\"";

    public BinaryStringWriter() {
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        byte[] bytes = null;
        // A plain byte[] is treated as subtype 0. Any other object leaves bytes null and produces
        // an empty "" through the final branch.
        byte type = 0;

        if (obj instanceof Binary) {
            Binary bin = (Binary) obj;
            bytes = bin.getData();
            type = bin.getType();
        } else if (obj instanceof byte[]) {
            bytes = (byte[]) obj;
            type = 0;
        }

        if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
            String id = UuidConverter.encode(bytes);
            // Lowercasing the whole quoted text only affects the id's letters, since the quotes
            // have no case.
            append(buffer, (quote + id + quote).toLowerCase());
            return;
        }

        if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
            String id = UuidConverter.encode(bytes);
            append(buffer, (quote + id + quote).toLowerCase());
            return;
        }

        if (type == BsonBinarySubType.MD5.getValue()) {
            // Hex.encodeHexString already produces lowercase digits, so the lowercasing below
            // leaves MD5 output as it is.
            String id = Hex.encodeHexString(bytes);
            append(buffer, (quote + id + quote).toLowerCase());
            return;
        }

        // everything else written as standard subtype
        append(buffer, quote);

        if (null != bytes) {
            if (options == EncodeOptions.CUT_OFF_BINARY_BLOBS) {
                append(buffer, ByteLiterals.abbreviate(bytes, 24));
            } else {
                append(buffer, BaseEncoding.base64().encode(bytes));
            }
        }

        append(buffer, quote);
    }

}
