package app.shape;

/** An ODS row style (style:family="table-row"): the row height in twentieths of a point. */
public final class RowStyle {
    public int height = 274;
}
