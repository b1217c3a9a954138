package app.util;

/** Font size scaling and the vertical-text glyph test of the cell text layout. */
public final class AngleMath {
    private AngleMath() {
    }

    /** A font size at a zoom factor, e.g. 10 at 1.5 gives 15. */
    public static float scaledSize(double fontSize, float zoom) {
        return (float) (fontSize * zoom);
    }

    /** scaledSize under the name the text metrics use. */
    public static float scaledValue(double fontSize, float zoom) {
        return scaledSize(fontSize, zoom);
    }

    /**
     * Whether a character of stacked (vertical) text is drawn turned by 90 degrees: the
     * brackets, dashes, long vowel marks, wave dashes and ellipses that take a rotated form in
     * vertical writing, and the ideographic comma and full stop.
     */
    public static boolean needsRotation(char c) {
        switch (c) {
            case '(': case ')': case '[': case ']': case '{': case '}': case '<': case '>':
            case '-': case '~': case '\u2013': case '\u2014': case '\u2015': case '\u2025':
            case '\u2026': case '\u3001': case '\u3002': case '\u301C': case '\u30FC':
            case '\uFF08': case '\uFF09': case '\uFF3B': case '\uFF3D': case '\uFF5B':
            case '\uFF5D': case '\uFF5E': case '\uFF0D': case '\uFF1C': case '\uFF1E':
                return true;
            default:
                // CJK angle, corner, lenticular and tortoise shell brackets
                return c >= '\u3008' && c <= '\u3011' || c >= '\u3014' && c <= '\u301B';
        }
    }
}
