package typeface;

import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;

/** Reads the weight and slant of a font file entry of a font family resource. */
public final class FontEntryAccessor implements TypefaceCompatBase.FontAccessor<FontFileResourceEntry> {
    @Override
    public int getWeight(FontFileResourceEntry font) {
        return font.getWeight();
    }

    @Override
    public boolean isItalic(FontFileResourceEntry font) {
        return font.isItalic();
    }
}
