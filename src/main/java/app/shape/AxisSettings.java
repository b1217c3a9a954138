package app.shape;

/**
 * The tick label settings of a chart axis (ShapeGroup.settings), as ChartWriter writes them: the
 * label offset from the axis (the category label record's offset, 100 by default), the labels'
 * number format (a custom code, else a format index; linked to the source data or not) and their
 * font (index into the chart's font table, and the style itself).
 */
public final class AxisSettings {
    /** The labels' distance from the axis, in percent (100 = the default distance). */
    public int markerStyle = 100;
    /** The custom number format code; empty or null for a built-in format. */
    public String formatCode;
    /** The number format index (for a custom code, the workbook's index of that code). */
    public int formatIndex;
    /** Whether the number format follows the source cells. */
    public boolean sourceLinked = true;
    /** The labels' font index in the chart's font table (-1 = none set). */
    public int styleIndex = -1;
    /** The labels' font; null while none is set. */
    public CellStyle cellStyle;

    public CellStyle getCellStyle() {
        return cellStyle;
    }

    /** The number format index written for the labels: the built-in or workbook index held. */
    public int resolveFormatIndex() {
        return formatIndex;
    }

    /*
     * The labels' text settings as ChartConverter hands them to the renderer axis (the TICK
     * record's): the rotation unless automatic, stacked letters, the text direction, the reading
     * order, and whether the format is the custom code (formatCode) rather than a built-in index.
     * No reader sets them yet.
     */
    public boolean autoRotation = true;
    public int rotation;
    public boolean stacked;
    public int textDirection;
    public int readingOrder;
    public boolean customFormat;

    /** The labels' font, made on first use as the chart's default text font. */
    public CellStyle getFont(Chart chart) {
        if (cellStyle == null) {
            cellStyle = new ThemeFontRun(chart.workbook, chart);
        }
        return cellStyle;
    }
}
