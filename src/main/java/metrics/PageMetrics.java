package metrics;

import app.shape.Info;

/** Page sizes of a sheet's page setup. */
public final class PageMetrics {
    /**
     * Width and height in inches of each paper size code (the spreadsheet paper size numbers:
     * 1 Letter, 5 Legal, 8 A3, 9 A4, 11 A5 ...); code 0 and unknown codes are Letter.
     */
    private static final double[][] PAPER = {
        { 8.5, 11 }, { 8.5, 11 }, { 8.5, 11 }, { 11, 17 }, { 17, 11 }, { 8.5, 14 }, { 5.5, 8.5 }, { 7.25, 10.5 },
        { mm(297), mm(420) }, { mm(210), mm(297) }, { mm(210), mm(297) }, { mm(148), mm(210) }, { mm(257), mm(364) },
        { mm(182), mm(257) }, { 8.5, 13 }, { mm(215), mm(275) }, { 10, 14 }, { 11, 17 }, { 8.5, 11 },
        { 3.875, 8.875 }, { 4.125, 9.5 }, { 4.5, 10.375 }, { 4.75, 11 }, { 5, 11.5 }, { 17, 22 }, { 22, 34 },
        { 34, 44 }, { mm(110), mm(220) }, { mm(162), mm(229) }, { mm(324), mm(458) }, { mm(229), mm(324) },
        { mm(114), mm(162) }, { mm(114), mm(229) }, { mm(250), mm(353) }, { mm(176), mm(250) },
        { mm(176), mm(125) }, { mm(110), mm(230) }, { 3.875, 7.5 }, { 3.625, 6.5 }, { 14.875, 11 }, { 8.5, 12 },
        { 8.5, 13 } };

    private PageMetrics() {
    }

    private static double mm(double millimetres) {
        return millimetres / 25.4;
    }

    /** The paper of the page setup in inches; a landscape page has its sides swapped. */
    public static void getPaperSize(Info setup, double[] width, double[] height) {
        int code = setup.paperSize;
        double[] size = code > 0 && code < PAPER.length ? PAPER[code] : PAPER[1];
        boolean landscape = setup.orientation == 1;
        width[0] = landscape ? size[1] : size[0];
        height[0] = landscape ? size[0] : size[1];
    }

    /**
     * The sheet's scale factors {x, y}: pixels per point at the export DPI (DocumentExporter
     * multiplies the page setup's print zoom in separately, so this is not the print scale;
     * Painters divide a wrapped text's font size by it). The DPI is the process-wide one, so
     * the sheet only keys the cache the callers keep in Worksheet2.scaleFactors.
     */
    public static double[] getScaleFactors(app.shape.Worksheet2 sheet) {
        double pixelsPerPoint = app.pdf.TimeSource.getDpi() / 72.0;
        return new double[] {pixelsPerPoint, pixelsPerPoint};
    }

    /** The paper size code of a page of these sides in inches (either way round), or 0 when no code has them. */
    public static int paperSizeOf(double width, double height) {
        double shortSide = Math.min(width, height);
        double longSide = Math.max(width, height);
        for (int code = 1; code < PAPER.length; code++) {
            double[] size = PAPER[code];
            if (Math.abs(Math.min(size[0], size[1]) - shortSide) < 0.05 && Math.abs(Math.max(size[0], size[1]) - longSide) < 0.05) {
                return code;
            }
        }
        return 0;
    }
}
