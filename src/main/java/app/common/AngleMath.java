package app.common;

/**
 * Shared text constants: the platform line separator, read once from the "line.separator" system
 * property by the first ParagraphLayout and kept here for the later ones.
 */
public final class AngleMath {
    public static String lineSeparator;

    private AngleMath() {
    }
}
