package t3.utils.bson;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Text forms of UUID bytes.
 */
public final class UuidConverter {

    private UuidConverter() {
    }

    /**
     * @return the dashed UUID text of 16 bytes in big-endian order
     * @throws IllegalArgumentException when there are not 16 bytes
     */
    public static String encode(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            throw new IllegalArgumentException("A UUID needs 16 bytes");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // The first eight bytes form the most significant half: bytes 00..0F print as
        // 00010203-0405-0607-0809-0a0b0c0d0e0f.
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    /**
     * Reverses each 8-byte half, turning the legacy Java driver order of subtype 3 into big-endian order.
     */
    public static byte[] reorderBytes(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            throw new IllegalArgumentException("A UUID needs 16 bytes");
        }
        byte[] reordered = new byte[16];
        for (int i = 0; i < 8; i++) {
            // Bytes 0..7 become 7..0 and bytes 8..15 become 15..8; the halves stay in place.
            // Applying this twice returns the input.
            reordered[i] = bytes[7 - i];
            reordered[8 + i] = bytes[15 - i];
        }
        return reordered;
    }
}
