package app.shape;

public final class CellRangeResolver {
    public short column;
    public int row;
    public byte[] data;
    public HyperlinkTable listener;

    /**
     * Sums the pixel widths of the area's columns, so a merged range counts all its columns.
     */
    public final int sumColumns() {
        CellArea area = getArea();
        Worksheet4 supCell = ((Worksheet2) ((LayoutBox) this.listener.owner).context.owner).cellData;
        int total = 0;
        for (int i = area.startColumn; i <= area.endColumn; i++) {
            total += supCell.getColumnWidthPixels(i);
        }
        return total;
    }

    /**
     * Sums the pixel heights of the area's rows.
     */
    public final int sumRows() {
        CellArea area = getArea();
        Worksheet4 supCell = ((Worksheet2) ((LayoutBox) this.listener.owner).context.owner).cellData;
        int total = 0;
        for (int i = area.startRow; i <= area.endRow; i++) {
            total += supCell.getRowHeightPixels(i);
        }
        return total;
    }

    /** Returns the merged range holding this cell, or a one-cell range if none does. */
    public final CellArea getArea() {
        Worksheet4 supCell = ((Worksheet2) ((LayoutBox) this.listener.owner).context.owner).cellData;
        // The first merged range holding the cell wins. Bounds are inclusive on all sides.
        for (int i = 0; i < supCell.mergedRanges.size(); i++) {
            CellArea area = supCell.mergedRanges.getRegion(i);
            boolean contains = false;
            if (this.row >= area.startRow && this.row <= area.endRow && this.column >= area.startColumn && this.column <= area.endColumn) {
                contains = true;
            }
            if (contains) {
                return area;
            }
        }
        CellArea single = new CellArea();
        single.startRow = this.row;
        single.endRow = this.row;
        single.startColumn = this.column;
        single.endColumn = this.column;
        return single;
    }

    public CellRangeResolver(HyperlinkTable listener) {
        this.listener = listener;
    }
}
