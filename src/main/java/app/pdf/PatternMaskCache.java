/*
 * Builds and caches small image bytes for 8 by 8 two-color fill patterns, one per pattern index
 * and color pair. getPatternMask looks up the key under LOCK and, on a miss, checks again and
 * creates the image while still holding LOCK, so each key is created at most once and the shared
 * map is only touched under LOCK.
 */
package app.pdf;

import app.export2.Codes;
import app.export2.ImageHolder;
import resources.ResourceLoader;
import app.chart.geom.Canvas;
import app.shape.Color2;
import app.io.ByteStream;
import app.util.StringUtil2;
import java.util.HashMap;

public final class PatternMaskCache {
    public static final HashMap CACHE = new HashMap<>();
    public static final Object LOCK = new Object();
    public static final byte[] PATTERN_MASKS = ResourceLoader.load("Aspose.Cells.PatternMasks.dat");

    public static byte[] getPatternMask(FontStateCopy sd) {
        String key = StringUtil2.toText(sd.data.patternIndex) + Codes.toHex(sd.data.background.argb) + Codes.toHex(sd.data.foreground.argb);
        byte[] mask;
        synchronized (LOCK) {
            mask = (byte[]) CACHE.get(key);
        }

        if (mask == null) {
            synchronized (LOCK) {
                mask = (byte[]) CACHE.get(key);
                if (mask == null) {
                    mask = createPatternMask(sd);
                    CACHE.put(key, mask);
                }
            }
        }

        return mask;
    }

    public static byte[] createPatternMask(FontStateCopy fontStateCopy) {
        byte[] maskData = new byte[8];
        // Each pattern takes 8 bytes, one per row; an index past the table end makes arraycopy
        // throw.
        System.arraycopy(PatternMaskCache.PATTERN_MASKS, fontStateCopy.data.patternIndex * 8, maskData, 0, maskData.length);
        ImageHolder ib = new ImageHolder();
        int row = 0;
        try {
            for (; row < 8; ++row) {
                for (int column = 0; column < 8; ++column) {
                    // Bit 128 >> column selects foreground, so row byte 0x81 colors columns 0 and
                    // 7; rows are flipped so that row 0 lands at y 7.
                    Color2 color = ((maskData[row] & 255) & (128 >> column)) > 0 ? fontStateCopy.data.foreground : fontStateCopy.data.background;
                    ((Canvas) ib.image).pixels.setPixel(column, 7 - row, color.argb);
                }
            }

            ByteStream ms = new ByteStream();
            ib.save(6, ms);
            return StringUtil2.toBytes(ms, false);
        } finally {
            ib.release();
        }
    }
}
