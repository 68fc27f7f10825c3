/*
 * Writes a Binary or raw byte array as { "$binary" : "<base64>", "$type" : "<two hex digits>" }. A
 * raw byte array always gets type 00.
 */
package t3.utils.bson.writer;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

import t3.utils.EncodeOptions;

class BinaryWriter extends AbstractWriter {

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        byte[] binary = null;
        byte type = 0x00;

        if (value instanceof Binary) {
            Binary bin = (Binary) value;
            binary = bin.getData();
            type = bin.getType();
        } else if (value instanceof byte[]) {
            binary = (byte[]) value;
            type = 0x00;
        }

        append(builder, "{ \"$binary\" : \"");
        // Any other value leaves binary null, which gives an empty payload with type 00.
        if (null != binary) {
            append(builder, BaseEncoding.base64().encode(binary));
        }
        append(builder, "\", \"$type\" : \"");
        // Worked example: type 5 gives "5", then the format gives "0x 5", the replace gives
        // "0x05", and substring(2) gives "05". Masking with 0xFF keeps a negative byte such as
        // 0x80 as "80".
        append(builder, String.format("0x%2s", Integer.toHexString(type & 0xFF)).replace(' ', '0').substring(2));
        append(builder, "\" }");

    }

}
