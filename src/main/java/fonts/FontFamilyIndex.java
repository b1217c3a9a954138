package fonts;

import app.pdf.FontDescriptor;
import app.pdf.SystemFontProvider;
import java.util.LinkedHashMap;

/**
 * The font families a provider can draw with, by name, in the order they are tried; each name
 * gives the family's face with its glyph coverage.
 */
public final class FontFamilyIndex {
    /** Family name to the same name, in the provider's order. */
    public final LinkedHashMap<String, String> families = new LinkedHashMap<>();
    public final SystemFontProvider provider;

    public FontFamilyIndex(SystemFontProvider provider, String[] names) {
        this.provider = provider;
        for (String name : names) {
            this.families.put(name, name);
        }
    }

    /** The regular face of the family (the charset picks no other face on this platform). */
    public FontDescriptor lookupDescriptor(String name, int charset) {
        return this.provider.getFont(name, 0);
    }
}
