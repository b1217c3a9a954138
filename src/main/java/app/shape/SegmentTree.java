/*
 * Declares a tree over Selectable nodes with int-addressed reads, slices, splits, joins, merges
 * and range fills, plus size and depth. Implementations supply all of these, and the static fit
 * only forwards its arguments to the calc code.
 */
package app.shape;

public interface SegmentTree {
    SegmentTree joinWith(int arg1, SegmentTree arg2, int arg3, boolean arg4);

    void setRange(int arg1, Selectable[] arg2, int arg3, int arg4);

    boolean containsAt(int arg1, Selectable arg2);

    int size();

    Selectable fillRange(int arg1, double[] arg2, int arg3, int arg4, Traversal arg5, NumberCoercionOptions arg6);

    Selectable nodeAt(int arg1);

    void appendTo(int arg1, StringBuilder arg2, FormulaTextBuilder arg3);

    SegmentTree mergeFrom(int arg1, Selectable[] arg2, int arg3, boolean arg4);

    Object getValue(int arg1, Traversal arg2);

    SegmentTree slice(int arg1, int arg2);

    SegmentTree splitAt(int arg1, int arg2, Selectable arg3, boolean arg4);

    int depth();

    /** LINEST (LOGEST when logarithmic) as TREND and GROWTH fit: calc.AngleMath.evaluateFit. */
    static Selectable fit(Worksheet knownY, Worksheet knownX, Traversal traversal, boolean constant, boolean stats,
            boolean logarithmic) {
        return calc.AngleMath.evaluateFit(knownY, knownX, traversal, constant, stats, logarithmic);
    }
}
