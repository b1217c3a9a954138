/*
 * Serves two separate roles, depending on the constructor. Built from a workbook, it measures text
 * widths in pixels at the device dpi and splits text to fit a width, caching both kinds of result
 * in the HashMaps held in cache and cacheLock. Built with no arguments, it is a reference-counted
 * provider of a background Looper. In that role dpi counts callers, context holds the
 * HandlerThread, cache a LooperHandler and cacheLock the monitor.
 */
package app.shape;

import android.os.HandlerThread;
import android.os.Looper;

import app.chart3.LooperHandler;
import media.Checks;
import support.AdsLogger;
import app.core.Disposable;
import app.pdf.FontDescriptor;
import app.pdf.TimeSource;
import app.util.StringUtil;

import java.util.HashMap;

public final class TextLayoutHelper implements Disposable {
    public int dpi;
    /**
     * The fields are untyped because the two roles store different objects in them, so every cast
     * must match the constructor that was used.
     */
    public Object cache;
    public Object cacheLock;
    public Object context = null;

    public TextLayoutHelper(Workbook2 workbook2) {
        this.dpi = 96;
        this.cache = new HashMap();
        this.cacheLock = new HashMap();
        Workbook3 sheetManager = workbook2.sheets;
        this.context = sheetManager.getSheetContext();
        // The dpi from TimeSource replaces the default of 96 set above.
        this.dpi = (int) TimeSource.getDpi();
    }

    /**
     * Returns a width in pixels, or 0 for null or empty text. bl picks raw measuring when true, or
     * a scaled measure converted from REFERENCE_DPI to points when false. Either result goes to
     * d_2.b together with the dpi, 72 and 0.5. bl is part of the cache key, so raw and scaled
     * widths of the same text are cached apart.
     */
    public final int measureText(CellStyle style, String text, boolean bl) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        CacheKey cacheKey = new CacheKey(bl ? 1 : 0, style, text);
        Object cached = ((HashMap) this.cache).get(cacheKey);
        if (cached != null) {
            return ((Integer) cached).intValue();
        }
        // Zero-width space and zero-width non-joiner are removed before measuring, but the cache
        // key keeps the original text.
        String strReplace = StringUtil.replace(StringUtil.replace(text, "\u200b", ""), "\u200c", "");
        if (style == null) {
            // A null style falls back to the sheet context, while the cache key still holds null.
            style = (CellStyle) this.context;
        }
        FontDescriptor font = ContextHolder.getCurrent().getFont(style.getFontName(), style.getStyle());
        float fontSize = (float) style.getSize();
        float measured = bl ? font.measureRaw(strReplace, fontSize) : (font.measureScaled(strReplace, fontSize) * 72.0f) / FontDescriptor.REFERENCE_DPI;
        int currentDpi = this.dpi;
        int rounded = (int) androidx.activity.result.d_2.b(measured, currentDpi, 72.0d, 0.5d);
        ((HashMap) this.cache).put(cacheKey, Integer.valueOf(rounded));
        return rounded;
    }

    public final int measureRun(CellStyle2 style2, String text) {
        // Always uses raw mode with the style's font.
        return measureText(style2.getFont(), text, true);
    }

    /**
     * Splits text into a part that fits maxWidth and the rest, with null as the second element
     * when no split is made. Results are cached in cacheLock, keyed by width, style and text.
     */
    public final String[] breakText(int maxWidth, CellStyle style, String text) {
        CacheKey cacheKey = new CacheKey(maxWidth, style, text);
        Object cached = ((HashMap) this.cacheLock).get(cacheKey);
        if (cached != null) {
            return (String[]) cached;
        }
        int fullWidth = measureText(style, text, true);
        int length = -1;
        // Text narrower than maxWidth leaves length at -1, and text exactly as wide sets it to 0;
        // both return the whole text unsplit.
        if (fullWidth >= maxWidth) {
            if (fullWidth == maxWidth) {
                length = 0;
            } else {
                length = text.length();
                // The first guess divides maxWidth by the average character width, or by the width
                // of "A" when the text is wider than 1600. Example: 10 characters 200 wide with
                // maxWidth 100 give charWidth 20 and a guess of 5.
                float charWidth = (float) fullWidth / length;
                if (fullWidth > 1600) {
                    charWidth = measureText(style, "A", true);
                }
                int split = (int) (maxWidth / charWidth);
                if (split > length) {
                    split = length;
                }
                length = split;
                // remaining is the space left after the prefix, less a 4-pixel margin. If it is
                // within one character width the guess stands; otherwise the split moves one
                // character at a time until the prefix fits.
                int remaining = (maxWidth - measureText(style, text.substring(0 + 0, split + 0), true)) - 4;
                if (Math.abs(remaining) > charWidth) {
                    if (remaining > 0) {
                        while (remaining > 0) {
                            split++;
                            remaining = (maxWidth - measureText(style, text.substring(0 + 0, split + 0), true)) - 4;
                        }
                        // The loop ends only once remaining is not positive, so the last character
                        // added is taken back.
                        length = remaining <= 0 ? split - 1 : split;
                    } else {
                        while (remaining < 0) {
                            split--;
                            remaining = (maxWidth - measureText(style, text.substring(0 + 0, split + 0), true)) - 4;
                        }
                        // Shrinking stops at the first prefix that leaves non-negative space, so
                        // that split is kept.
                        length = split;
                    }
                }
            }
        }
        // A length of 0 or less, or one covering the whole text, means no split is made.
        String[] parts = (length <= 0 || length >= text.length()) ? new String[]{text, null} : new String[]{text.substring(0 + 0, length + 0), text.substring(length)};
        ((HashMap) this.cacheLock).put(cacheKey, parts);
        return parts;
    }

    /**
     * In the looper-provider role, dpi starts at 0 as the caller count and cacheLock is a plain
     * monitor object.
     */
    public TextLayoutHelper() {
        this.cache = null;
        this.dpi = 0;
        this.cacheLock = new Object();
    }

    /**
     * Returns the shared looper and counts the caller. The first call creates and starts a
     * HandlerThread named LooperProvider and wraps its looper in a LooperHandler kept in cache.
     * When the count is 0 but the thread already exists, notifyAll wakes any thread waiting on
     * cacheLock. A non-zero count requires the thread to exist already.
     */
    public final Looper getLooper2() {
        synchronized (this.cacheLock) {
            if (this.dpi == 0) {
                if (((HandlerThread) this.context) == null) {
                    AdsLogger.debug("Starting the looper thread.");
                    HandlerThread handlerThread = new HandlerThread("LooperProvider");
                    this.context = handlerThread;
                    handlerThread.start();
                    this.cache = new LooperHandler(((HandlerThread) this.context).getLooper());
                    AdsLogger.debug("Looper thread started.");
                } else {
                    AdsLogger.debug("Resuming the looper thread");
                    this.cacheLock.notifyAll();
                }
            } else {
                Checks.checkNotNull((HandlerThread) this.context, "Invalid state: mHandlerThread should already been initialized.");
            }
            this.dpi++;
            return ((HandlerThread) this.context).getLooper();
        }
    }
}
