package chart;

/**
 * The format of one series point (SeriesPoint.props); each point starts with a fresh one. Nothing
 * reads or sets it beyond that, so it holds no members yet.
 */
public final class PointFormat {

    public static PointFormat create() {
        return new PointFormat();
    }
}
