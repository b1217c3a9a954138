package app.shape;

import imaging.RasterImage;

/** Helpers of the page exporter. */
public final class ExportHelper {
    private ExportHelper() {
    }

    /** True when the image has no resolution of its own (it then counts as being at screen dpi). */
    public static boolean hasDefaultResolution(RasterImage image) {
        return image.dpiX <= 0 || image.dpiY <= 0;
    }

    /** "B12" (no "$") into zero-based row 11 and column 1. */
    public static void parseCellReference(String reference, int[] row, int[] column) {
        String text = reference.trim();
        int i = 0;
        int columnNumber = 0;
        while (i < text.length() && Character.isLetter(text.charAt(i))) {
            columnNumber = columnNumber * 26 + (Character.toUpperCase(text.charAt(i)) - 'A' + 1);
            i++;
        }
        if (i == 0 || i == text.length()) {
            throw new IllegalArgumentException("Invalid cell reference: " + reference);
        }
        row[0] = Integer.parseInt(text.substring(i)) - 1;
        column[0] = columnNumber - 1;
    }
}
