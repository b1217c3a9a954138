package app.math;

/** Decoding of the VBA project stream's protected values. */
public final class AngleMath {

    /**
     * A protected value of the VBA PROJECT stream (CMG, DPB, GC): the hex digits are turned into
     * bytes, which are then decrypted by the VBA data encryption (seed, version, project key,
     * ignored bytes, a 4-byte length, then the data). Gives the decrypted data.
     */
    public static byte[] decodeBytes(String hex) {
        int n = hex.length() / 2;
        byte[] enc = new byte[n];
        for (int i = 0; i < n; i++) {
            enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        if (n < 3) {
            return new byte[0];
        }
        int seed = enc[0] & 0xFF;
        int versionEnc = enc[1] & 0xFF;
        int projKeyEnc = enc[2] & 0xFF;
        int projKey = seed ^ projKeyEnc;
        int unencrypted1 = projKey;
        int encrypted1 = projKeyEnc;
        int encrypted2 = versionEnc;
        int pos = 3;
        int ignored = (seed & 6) / 2;
        for (int i = 0; i < ignored && pos < n; i++) {
            int byteEnc = enc[pos++] & 0xFF;
            int b = (byteEnc ^ ((encrypted2 + unencrypted1) & 0xFF)) & 0xFF;
            encrypted2 = encrypted1;
            encrypted1 = byteEnc;
            unencrypted1 = b;
        }
        long length = 0;
        for (int i = 0; i < 4 && pos < n; i++) {
            int byteEnc = enc[pos++] & 0xFF;
            int b = (byteEnc ^ ((encrypted2 + unencrypted1) & 0xFF)) & 0xFF;
            encrypted2 = encrypted1;
            encrypted1 = byteEnc;
            unencrypted1 = b;
            length |= (long) b << (8 * i);
        }
        int count = (int) Math.max(0, Math.min(length, n - pos));
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            int byteEnc = enc[pos++] & 0xFF;
            int b = (byteEnc ^ ((encrypted2 + unencrypted1) & 0xFF)) & 0xFF;
            encrypted2 = encrypted1;
            encrypted1 = byteEnc;
            unencrypted1 = b;
            data[i] = (byte) b;
        }
        return data;
    }
}
