package app.shape;

/**
 * The axis text entries of a chart's chart style: one for horizontal axes (positions 0 and 2),
 * one for vertical axes (1 and 3) and one for any other axis. FontSlot creates each on first use.
 */
public final class AxisStyleSet {
    public final Chart context;
    public AxisStyle horizontal;
    public AxisStyle vertical;
    public AxisStyle fallback;

    public AxisStyleSet(Chart context) {
        this.context = context;
    }
}
