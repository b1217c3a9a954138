package app.shape;

/**
 * The weight of a border line style (a code of CellStyle2.BORDER_STYLES), by which two cells that share an edge decide
 * whose border shows there: the heavier line wins.
 */
public final class UnsignedUtil {
    /** Weights by style code: none, thin, medium, dashed, dotted, thick, double, hair, mediumDashed, dashDot,
     * mediumDashDot, dashDotDot, mediumDashDotDot, slantDashDot. */
    private static final int[] WEIGHTS = {0, 6, 11, 5, 2, 12, 13, 1, 10, 4, 9, 3, 7, 8};

    public static int i(int lineStyle) {
        return lineStyle >= 0 && lineStyle < WEIGHTS.length ? WEIGHTS[lineStyle] : 0;
    }
}
