package app.shape;

/** One column of a table slide's grid; width is in EMUs. */
public final class GridColumn {
    public int width;

    public GridColumn(int width) {
        this.width = width;
    }
}
