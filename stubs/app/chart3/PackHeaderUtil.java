package app.chart3;

/* Stand-in for the media library's MPEG program stream helpers (written from their callers). */
public final class PackHeaderUtil {
    private PackHeaderUtil() {
    }

    /** The big-endian int at offset in data, e.g. 00 00 01 BA gives 442 (a pack start code). */
    public static int peekInt(int offset, byte[] data) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }
}
