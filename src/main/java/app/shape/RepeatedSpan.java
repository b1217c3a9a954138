package app.shape;

public final class RepeatedSpan extends WrappedSpan {
    public RepeatedSpan(int count, Worksheet inner) {
        super(count, inner);
    }

    @Override
    public final boolean hasMerged() {
        return this.inner.hasMerged();
    }

    @Override
    public final Selectable getUsedRange() {
        return this.inner.getUsedRange();
    }

    @Override
    public final int getOutlineLevel() {
        return this.rowCount - 1;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final boolean isHidden() {
        // While inside the inner span, this steps it and mirrors its row and column. Once the
        // inner span is exhausted, the walk continues at row innerRowCount.
        if (this.inInner) {
            if (this.inner.isHidden()) {
                this.row = this.inner.getFirstRow();
                this.column = this.inner.getRowCount();
                return true;
            }
            this.inInner = false;
            this.row = this.innerRowCount;
        } else {
            // Outside the inner span, columns advance and wrap to the next row. The walk ends
            // after row rowCount - 1.
            this.column++;
            if (this.column < this.columnCount) {
                return true;
            }
            this.row++;
            if (this.row >= this.rowCount) {
                return false;
            }
        }
        this.column = 0;
        return true;
    }

    @Override
    public final int getFirstColumn() {
        // Last flat index of the grid; rowCount 3 and columnCount 4 give 11.
        return (this.rowCount * this.columnCount) - 1;
    }

    @Override
    public final int getColumnCount() {
        return this.columnCount - 1;
    }

    @Override
    public final int getFillIndex() {
        int idx = this.inner.getFillIndex();
        // An empty inner span makes the fill start at the first cell after the inner rows;
        // innerRowCount 2 and columnCount 4 give 8.
        return idx < 0 ? this.innerRowCount * this.columnCount : idx;
    }

    @Override
    public final Selectable getSelection() {
        // Cells outside the inner span report NA.
        return this.inInner ? this.inner.getSelection() : ErrorValue.NA;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.inner.getActiveCell();
    }

    @Override
    public final int getZoom() {
        int zoom = this.inner.getZoom();
        return zoom < 0 ? this.innerRowCount : zoom;
    }

    @Override
    public final Worksheet reset() {
        Worksheet inner = this.inner.reset();
        // A null reset from the inner span propagates as null.
        if (inner == null) {
            return null;
        }
        return new RepeatedSpan(this.rowCount, inner);
    }

    @Override
    public final Worksheet withFormat(Traversal sheet) {
        Worksheet inner = this.inner.withFormat(sheet);
        return new RepeatedSpan(this.rowCount, inner);
    }

    /**
     * Positions the walk at (col, span) and always returns true. Rows below innerRowCount defer to
     * the inner span.
     */
    @Override
    public final boolean isMerged(int col, int span) {
        if (col < this.innerRowCount) {
            if (this.inner.isMerged(col, span)) {
                this.inInner = true;
                this.row = this.inner.getFirstRow();
                this.column = this.inner.getRowCount();
            } else {
                this.inInner = false;
                this.row = this.innerRowCount;
                this.column = 0;
            }
        } else {
            this.row = col;
            this.column = span;
            this.inInner = false;
        }
        return true;
    }
}
