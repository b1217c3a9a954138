package app.chart3;

/* Stand-in for the media library's program stream duration reader (written from its callers). */
public final class ShapeExtras {
    private ShapeExtras() {
    }

    /**
     * Reads the system clock reference (SCR, 33 bits at 90 kHz) of an MPEG-2 pack header, the
     * parser standing just after the pack start code. A header whose marker bits are wrong gives
     * -9223372036854775807 (no time); fewer than 9 bytes left gives the same and reads nothing.
     */
    public static long readScr(Sample parser) {
        if (parser.limit - parser.position < 9) {
            return -9223372036854775807L;
        }
        byte[] b = new byte[9];
        parser.readBytes(0, 9, b);
        // MPEG-2 pack: '01' then the SCR split by marker bits, then the extension and mux rate.
        if ((b[0] & 0xC4) != 0x44 || (b[2] & 0x04) != 0x04 || (b[4] & 0x04) != 0x04 || (b[5] & 0x01) != 0x01 || (b[8] & 0x03) != 0x03) {
            return -9223372036854775807L;
        }
        return ((b[0] & 0x38L) >> 3) << 30 | (b[0] & 0x03L) << 28 | (b[1] & 0xFFL) << 20 | ((b[2] & 0xF8L) >> 3) << 15
                | (b[2] & 0x03L) << 13 | (b[3] & 0xFFL) << 5 | (b[4] & 0xF8L) >> 3;
    }
}
