package t3.utils.bson.writer;

import org.apache.commons.codec.binary.Hex;
import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import t3.utils.ByteLiterals;
import t3.utils.EncodeOptions;
import t3.utils.bson.UuidConverter;

/**
 * Writes binary values. UUID and MD5 subtypes get their own forms; everything else, and any
 * subtype whose formatting throws, gets the generic Binary(Buffer.from(...)) form.
 */
class BinaryWriter2 extends AbstractWriter {

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		// If value is neither Binary nor byte[], data stays null and type stays 0. The output is
		// then Binary(Buffer.from("", "hex"), 0).
		byte[] data = null;
		byte type = 0;
		if(value instanceof Binary) {
			Binary bin = (Binary) value;
			data = bin.getData();
			type = bin.getType();
		} else if(value instanceof byte[]) {
			data = (byte[]) value;
			type = 0;
		}
		// falls back to the generic Binary form when the subtype-specific formatting fails
		boolean asBinary = true;
		if(type == BsonBinarySubType.UUID_STANDARD.getValue()) {
			try {
				// A payload that UuidConverter rejects, such as one of the wrong length, throws
				// here. The exception is swallowed, and asBinary stays true so the generic form is
				// written instead.
				String uuid = UuidConverter.encode(data);
				append(buf, "UUID(\"" + uuid.toLowerCase() + "\")");
				asBinary = false;
			} catch(Exception e) {
			}
		} else if(type == BsonBinarySubType.MD5.getValue()) {
			try {
				String hex = Hex.encodeHexString(data).toLowerCase();
				append(buf, "MD5(\"" + hex + "\")");
				asBinary = false;
			} catch(Exception e) {
			}
		}
		if(asBinary) {
			append(buf, "Binary(Buffer.from(\"");
			if(null != data) {
				// Only this option shortens the payload, using ByteLiterals.truncate with 24;
				// every other option writes the full hex.
				if(options == EncodeOptions.CUT_OFF_BINARY_BLOBS) {
					append(buf, ByteLiterals.truncate(data, 24));
				} else {
					append(buf, Hex.encodeHexString(data));
				}
			}
			append(buf, "\", \"hex\"), ");
			// The subtype byte is signed, so the mask is needed for user subtypes of 0x80 and
			// above; e.g. (byte)0x80 prints as 128, not -128.
			append(buf, String.valueOf(type & 0xFF));
			append(buf, ")");
		}
	}

}
