package app.shape;

/**
 * A run of adjacent columns that share style, width and visibility, as SheetLayout groups them
 * for the HTML table's col elements.
 */
public final class ColumnRun {
    /** The cell style (XF) index; 15 is the default style. */
    public int styleIndex;
    /** The width of one column of the run, in pixels. */
    public int width;
    /** Set when the run has the sheet's default style and width. */
    public boolean isDefault;
    /** Set when the columns are hidden; their width is then 0. */
    public boolean hidden;
    /** The number of columns in the run. */
    public int span = 1;
}
