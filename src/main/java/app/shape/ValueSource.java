package app.shape;

/**
 * The column widths of a sheet (Worksheet4.columnIndex): widths of single columns and of column
 * ranges, in pixels, in inches (pixels over the screen resolution) and in the source's own unit.
 */
public interface ValueSource {
    /** Positions a scan: positions holds the column and the offsets that the widths move. */
    void load(int[] positions);

    /** The width of the column in pixels. */
    int getRaw(int index);

    /** The width of the columns from..to in pixels. */
    int getRawRange(int from, int to);

    /** The width of the column in pixels over the resolution. */
    double getWidth(int index);

    double getNormalizedRange(int from, int to);

    /** The width of the column in the source's own unit. */
    double getScaled(int index);

    double getScaledRange(int from, int to);

    /** getWidth (inches) under the name the text measuring uses (TextMetrics2.columnWidthInPoints). */
    default double widthAt(int index) {
        return getWidth(index);
    }

    /** getNormalizedRange (inches) under the name the text measuring uses. */
    default double widthBetween(int from, int to) {
        return getNormalizedRange(from, to);
    }
}
