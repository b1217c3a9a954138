package app.shape;

/**
 * Measures column widths in pixels for a workbook. A width is kept in characters of the default
 * font; workbook.fontHeight is that font's character width in pixels and workbook.defaultStyleIndex
 * the cell padding in pixels, as Worksheet4 uses them for the default width (8.43 characters of 7
 * pixels plus 5 pixels padding give 64 pixels). halved marks a view that shows widths at half size;
 * its users halve the measured widths.
 */
public final class Loader implements ValueMeasurer {
    public final Workbook3 workbook;
    public final boolean halved;

    public Loader(Workbook3 workbook, boolean halved) {
        this.workbook = workbook;
        this.halved = halved;
    }

    /** A zero or negative width is a hidden column, 0 pixels. */
    @Override
    public int measure(double width) {
        if (width <= 0.0) {
            return 0;
        }
        return (int) (width * this.workbook.fontHeight + this.workbook.defaultStyleIndex);
    }
}
