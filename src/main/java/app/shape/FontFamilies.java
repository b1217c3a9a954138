package app.shape;

/**
 * The font families whose column metrics Workbook3.updateDefaultFontMetrics knows by position (its
 * cases 13, 14, ...). The family list behind those positions is data the tree does not hold, so
 * the index is empty: every font takes the measured path (no known metrics).
 */
public final class FontFamilies {
    public static final StringIndex families = new StringIndex();

    private FontFamilies() {
    }
}
