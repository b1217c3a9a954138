package app.core;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * A 128-bit globally unique identifier, held in the byte order that OLE files store: the first
 * three groups little-endian, the last eight bytes as they are.
 */
public final class Guid {
    public static final Guid EMPTY = new Guid(new byte[16]);

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] bytes;

    public Guid(byte[] bytes) {
        this.bytes = Arrays.copyOf(bytes, 16);
    }

    /** Parses the usual text form, such as "00020820-0000-0000-c000-000000000046". */
    public Guid(String text) {
        String hex = text.replace("{", "").replace("}", "").replace("-", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
        }
        byte[] big = new byte[16];
        for (int i = 0; i < 16; i++) {
            big[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        this.bytes = new byte[16];
        for (int i = 0; i < 4; i++) {
            this.bytes[i] = big[3 - i];
        }
        this.bytes[4] = big[5];
        this.bytes[5] = big[4];
        this.bytes[6] = big[7];
        this.bytes[7] = big[6];
        System.arraycopy(big, 8, this.bytes, 8, 8);
    }

    /** A random (version 4) identifier. */
    public static Guid newGuid() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        b[7] = (byte) ((b[7] & 0x0F) | 0x40);
        b[8] = (byte) ((b[8] & 0x3F) | 0x80);
        return new Guid(b);
    }

    public static boolean isSame(Guid a, Guid b) {
        return a == null ? b == null : a.equals(b);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Guid && Arrays.equals(bytes, ((Guid) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(36);
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        for (int i : order) {
            if (i < 0) {
                sb.append('-');
            } else {
                sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
            }
        }
        return sb.toString();
    }

    /** The 16 bytes of the id (a copy), as property set headers write them. */
    public byte[] toBytes() {
        return toByteArray();
    }
}
