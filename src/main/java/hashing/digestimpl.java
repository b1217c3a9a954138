package hashing;

/**
 * The MD5 block engine (RFC 1321) that PieChartRenderer.digest drives: the four-word chaining
 * state, the 64-byte block buffer with its fill position, and the count of bytes hashed so far.
 * processBlock mixes one 64-byte block (read as sixteen little-endian words) into the state.
 */
public final class digestimpl {
    public final int[] state = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    public final byte[] buffer = new byte[64];
    public int bufferPos;
    public long totalLength;

    private static final int[] SHIFT = {
            7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
            5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
            4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
            6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

    /** floor(|sin(i + 1)| * 2^32), the per-step constants. */
    private static final int[] K = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            K[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public void processBlock(byte[] block) {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (block[i * 4] & 0xFF) | (block[i * 4 + 1] & 0xFF) << 8
                    | (block[i * 4 + 2] & 0xFF) << 16 | (block[i * 4 + 3] & 0xFF) << 24;
        }
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) & 15;
            }
            int next = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + K[i] + x[g], SHIFT[i]);
            a = next;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
