/*
 * Renders a binary value, either a BSON Binary or a raw byte array, as shell text. The standard
 * UUID subtype is written as a lowercase UUID("…"). The legacy UUID subtype is reordered and
 * wrapped in the short type name of the configured UUID representation. Every other subtype, and
 * any UUID that throws while encoding, falls back to BinData(subtype, "payload").
 */
package t3.utils.bson.writer;

import com.google.common.io.BaseEncoding;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.UuidConverter;
import t3.utils.settings.AppSettings;

class BinDataWriter extends AbstractWriter {

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        byte[] bytes = null;
        // A raw byte[] counts as subtype 0. Any other object leaves bytes null and type 0, so it
        // ends up as an empty BinData(0, "").
        byte type = 0;

        if (obj instanceof Binary) {
            Binary bin = (Binary) obj;
            bytes = bin.getData();
            type = bin.getType();
        } else if (obj instanceof byte[]) {
            bytes = (byte[]) obj;
            type = 0;
        }

        boolean writeBinData = true;

        if (type == BsonBinarySubType.UUID_STANDARD.getValue()) {
            try {
                String uuid = UuidConverter.encode(bytes).toLowerCase();
                append(buffer, "UUID(\"" + uuid + "\")");
                // The flag is cleared only after the append, so if encoding throws, the value is
                // still written below as BinData.
                writeBinData = false;
            } catch (Throwable t) {
            }
        }

        if (type == BsonBinarySubType.UUID_LEGACY.getValue()) {
            try {
                byte[] reordered = UuidConverter.reorderBytes(bytes);
                String uuid = UuidConverter.encode(reordered);
                append(buffer, AppSettings.getInstance().getUuidRepresentation().toShortTypeString()
                        + "(\"" + uuid + "\")");
                writeBinData = false;
            } catch (Throwable t) {
            }
        }

        if (writeBinData) {
            // otherwise write BinData
            append(buffer, "BinData(");
            // Masking with 0xFF prints the subtype unsigned, so a user subtype stored as byte -128
            // appears as 128.
            append(buffer, String.valueOf(type & 0xFF));
            append(buffer, ", \"");

            if (null != bytes) {
                // With CUT_OFF_BINARY_BLOBS the payload is shortened by ByteLiterals.abbreviate
                // with limit 24 instead of being fully base64-encoded.
                if (options == EncodeOptions.CUT_OFF_BINARY_BLOBS) {
                    append(buffer, ByteLiterals.abbreviate(bytes, 24));
                } else {
                    append(buffer, BaseEncoding.base64().encode(bytes));
                }
            }

            append(buffer, "\"");
            append(buffer, ")");
        }
    }

}
