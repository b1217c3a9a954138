package app.shape;

/**
 * The cell a number format is applied to, handed to the format engine through
 * FragmentLifecycleHolder.manager (as the sheet painters hand it a LineWrapper): the sheet, the
 * value, the column, the cell's style and whether that style is the sheet's default one (style
 * index below 0 or 15, the General cell). ChartRenderer's row-height measure makes one per cell.
 */
public final class CellFormatContext extends androidx.fragment.app.z_2 {
    public final Worksheet4 sheet;
    public final Object value;
    public final int column;
    public final CellStyle2 style;
    public final boolean defaultStyle;

    public CellFormatContext(Worksheet4 sheet, Object value, int column, CellStyle2 style, boolean defaultStyle) {
        this.sheet = sheet;
        this.value = value;
        this.column = column;
        this.style = style;
        this.defaultStyle = defaultStyle;
    }
}
