package app.shape;

public final class RepeatingTileSequence extends TiledRange {

    /**
     * source is repeated over the grid. Cells outside its tileRows × tileColumns area have no
     * source entry.
     */
    public RepeatingTileSequence(Worksheet source, int rowInterval, int colInterval) {
        super(source, rowInterval, colInterval);
    }

    @Override
    public final int getColumnCount() {
        return columnCount - 1;
    }

    @Override
    public final Selectable getSelection() {
        // Outside the source tile, every cell reads as ErrorValue.NA.
        return inTile ? source.getSelection() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return source.getActiveCell();
    }

    @Override
    public final boolean hasMerged() {
        return source.hasMerged();
    }

    @Override
    public final Selectable getUsedRange() {
        return source.getUsedRange();
    }

    @Override
    public final Worksheet reset() {
        Worksheet source = this.source.reset();
        // Returns null when the source resets to null.
        return source == null ? null : new RepeatingTileSequence(source, rowCount, columnCount);
    }

    @Override
    public final Worksheet withFormat(Traversal tr) {
        return new RepeatingTileSequence(source.withFormat(tr), rowCount, columnCount);
    }

    @Override
    public final boolean isMerged(int row, int col) {
        if (row < tileRows) {
            if (col < tileColumns) {
                if (source.isMerged(row, col)) {
                    matched = true;
                    offsetRow = source.getFirstRow();
                    offsetColumn = source.getRowCount();
                    // A hit on a later row leaves the cursor at tileColumns on this row. The
                    // source entry is kept pending in offsetRow and offsetColumn.
                    inTile = offsetRow == row;
                    if (inTile) {
                        tileIndex = offsetRow;
                        cellIndex = offsetColumn;
                    } else {
                        tileIndex = row;
                        cellIndex = tileColumns;
                    }
                    return true;
                }
                matched = false;
                inTile = false;
                cellIndex = tileColumns;
                tileIndex = row;
                return true;
            } else {
                inTile = false;
                cellIndex = col;
                tileIndex = row;
                // Past the tile's columns, this peeks at column 0 of the next row so that row can
                // resume inside the source.
                ++row;
                if (row < tileRows && source.isMerged(row, 0)) {
                    matched = true;
                    offsetRow = source.getFirstRow();
                    offsetColumn = source.getRowCount();
                    return true;
                }
            }
        } else {
            inTile = false;
            cellIndex = col;
            tileIndex = row;
        }

        matched = false;
        return true;
    }

    @Override
    public final boolean isHidden() {
        if (inTile) {
            if (source.isHidden()) {
                offsetRow = source.getFirstRow();
                offsetColumn = source.getRowCount();
                if (offsetRow == tileIndex) {
                    cellIndex = source.getRowCount();
                } else {
                    inTile = false;
                    cellIndex = tileColumns;
                }
            } else {
                matched = false;
                inTile = false;
                cellIndex = tileColumns;
            }
            return true;
        } else if (++cellIndex < columnCount) {
            return true;
        } else {
            ++tileIndex;
            if (tileIndex >= rowCount) return false;
            // Re-enters the tile only on the row where the pending source entry lies.
            if (matched && tileIndex == offsetRow) {
                cellIndex = offsetColumn;
                inTile = true;
                return true;
            }

            cellIndex = tileColumns;
            return true;
        }
    }

    @Override
    public final int getFirstColumn() {
        // Last flattened index, e.g. 3 rows × 4 columns gives 11.
        return rowCount * columnCount - 1;
    }

    @Override
    public final int getFillIndex() {
        int index = source.getFillIndex();
        // A negative source index falls back to tileColumns.
        return index < 0 ? tileColumns : index;
    }

    @Override
    public final int getOutlineLevel() {
        return rowCount - 1;
    }

    @Override
    public final int getPrintArea() {
        int index = source.getPrintArea();
        return index < 0 ? tileColumns : index;
    }

    @Override
    public final int getZoom() {
        return 0;
    }
}
