package fonts;

import java.util.Hashtable;

/** The installed font families, keyed by family name (SVG font-family lists are matched against them). */
public final class FontRegistry {
    public final Hashtable<String, String> fonts = new Hashtable<>();

    public FontRegistry(String[] names) {
        for (String name : names) {
            this.fonts.put(name, name);
        }
    }
}
