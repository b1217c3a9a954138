package android.support.v4.media;

import app.util.ListUtil;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Small helpers that the code calls under this (shrunk) name. */
public final class CodecUtils {

    /**
     * The start that centres a span of value + extra on base: base - (value + extra) / divisor
     * (divisor 2 for a centre). The counterpart of a_2.d, which takes extra off instead.
     */
    public static float computeOffset(float value, float extra, float divisor, float base) {
        return base - (value + extra) / divisor;
    }

    /** Appends item to list, as ListUtil.addTo. */
    public static boolean addTo(Object item, List list) {
        return ListUtil.addTo(item, list);
    }

    /**
     * A string stored as a 16-bit little-endian character count followed by that many UTF-16LE
     * characters, starting at offset.
     */
    public static String readShortPrefixedString(int offset, byte[] bytes) {
        int count = (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
        return new String(bytes, offset + 2, count * 2, StandardCharsets.UTF_16LE);
    }
}
