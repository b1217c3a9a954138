package app.format;

import app.shape.LocaleCodes;
import java.util.Locale;

/**
 * Reads the locale part of a format tag written by name, as in [$-en-US], into its locale id.
 */
public final class ColorNames {
    private static LocaleCodes codes;

    /**
     * Tags match without regard to case, with '-' or '_' between the parts; an unknown tag gives 0.
     */
    public static short parseCode(String name) {
        if (codes == null) {
            codes = new LocaleCodes();
        }
        Object id = codes.lcidByTag.get(name.toLowerCase(Locale.ROOT).replace('_', '-'));
        return id == null ? 0 : ((Integer) id).shortValue();
    }
}
