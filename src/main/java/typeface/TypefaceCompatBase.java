/*
 * Creates Android typefaces from a stream or a raw resource by copying the bytes into a temp file
 * from TypefaceCompatUtil, loading it with Typeface.createFromFile and deleting the file
 * afterwards. It also picks the font entry closest to a requested style; findBestFont scores
 * candidates by weight distance and italic match through a FontAccessor, so any font type can be
 * ranked.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCompatBase {

    public TypefaceCompatBase() {
        new ConcurrentHashMap();
    }


    public Typeface createFromFontInfo(Context context, FontsContractCompat.FontInfo fontInfo, Resources resources, int i) {
        throw null;
    }

    public Typeface createFromFontEntries(Context context, FontFileResourceEntry[] fontEntries, int i) {
        throw null;
    }

    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        // The temp file is deleted in finally on every path: when the copy fails, when loading
        // throws a RuntimeException (turned into null), or when a typeface is returned.
        try {
            if (!TypefaceCompatUtil.writeStreamToFile(inputStream, file)) {
                return null;
            }
            Typeface createFromFile = Typeface.createFromFile(file.getPath());
            return createFromFile;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }


    public Typeface createFromResourceFile(Context context, Resources resources, int i, String str, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // A missing resource throws Resources.NotFoundException, a RuntimeException, which the
            // catch below turns into null.
            if (!TypefaceCompatUtil.copyResourceToFile(file, resources, i)) {
                return null;
            }
            Typeface createFromFile = Typeface.createFromFile(file.getPath());
            return createFromFile;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }


    public FontFileResourceEntry findBestFontEntry(int i, FontFileResourceEntry[] fontEntries) {
        return findBestFont(fontEntries, i, new FontEntryAccessor());
    }

    public interface FontAccessor<T> {
        int getWeight(T font);

        boolean isItalic(T font);
    }

    public static <T> T findBestFont(T[] fonts, int style, FontAccessor<T> fontAccessor) {
        // Bit 0 of style asks for bold (weight 700, else 400) and bit 1 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            // The weight distance is doubled, so it is always even and the italic penalty of 1
            // only decides between equal distances: for bold upright, weight 600 italic scores 201
            // and weight 800 upright scores 200. Ties keep the earlier font, and an empty array
            // gives null.
            int score = (Math.abs(fontAccessor.getWeight(font) - targetWeight) * 2) + (fontAccessor.isItalic(font) == italic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }
}
