package app.shape;

/** An ODS column style (style:family="table-column"): the column width in points. */
public final class ColumnStyle {
    public double width = 64.8;
}
