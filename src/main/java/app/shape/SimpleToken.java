package app.shape;

/**
 * The plain row lookup of a row set (RowSet.cache; ItemSequence.newWrapper and the block table's
 * createToken for the modes SortedIndex does not take): it keeps no index of its own, so it is not
 * ordered, and every lookup reads the row set's row table (its rows by storage position, each
 * row's cells by column).
 */
public final class SimpleToken implements Token {
    public final Worksheet4 sheet;
    public final RowSet rows;

    public SimpleToken(Worksheet4 sheet, RowSet rows) {
        this.sheet = sheet;
        this.rows = rows;
    }

    @Override
    public final int count() {
        return this.rows.columns.size();
    }

    /** The row number of the last row that holds cells; -1 when none does. */
    @Override
    public final int getHead() {
        ItemSequence table = this.rows.columns;
        for (int position = table.size() - 1; position > -1; position--) {
            if (table.getChildAt(position).size() > 0) {
                return table.keyAt(position);
            }
        }
        return -1;
    }

    /** The row number of the last row with a cell that holds a value (not only a style); -1 when none does. */
    @Override
    public final int getTail() {
        ItemSequence table = this.rows.columns;
        for (int position = table.size() - 1; position > -1; position--) {
            ItemSequence row = table.getChildAt(position);
            if (row.size() < 1) {
                continue;
            }
            Cursor3 cells = row.cellIterator();
            int cell;
            while ((cell = cells.next()) >= 0) {
                if (row.sizeOf(cell) != 0) {
                    return table.keyAt(position);
                }
            }
        }
        return -1;
    }

    @Override
    public final boolean isOrdered() {
        return false;
    }

    @Override
    public final int elementAt(int i) {
        return this.rows.columns.keyAt(i);
    }

    @Override
    public final SheetViewBase newCursor(int minRow, int maxRow, boolean reverse) {
        return new RowScan(minRow, maxRow, reverse);
    }

    @Override
    public final Cell7 lookup(int row, int column) {
        TableRow view = this.seek(row);
        return view == null ? null : view.cellAccess.getCell(column, true, false);
    }

    @Override
    public final ItemSequence itemsAt(int row) {
        int position = this.rows.columns.findIndex(row);
        return position < 0 ? null : this.rows.columns.getChildAt(position);
    }

    @Override
    public final CellValue2 find(int row, int mask, CellValue2 value) {
        TableRow view = this.seek(row);
        if (view == null) {
            return null;
        }
        int position = view.cellAccess.indexOf(value.code);
        if (position < 0) {
            return null;
        }
        return view.rowCursor.readRange(position, mask, value);
    }

    /** The row view of row from the row set's cursor (no row is made); null when the row has no entry. */
    @Override
    public final TableRow seek(int row) {
        return this.rows.findRow(row, false, true, true);
    }

    /**
     * Walks the rows whose numbers lie from minRow to maxRow (negative: from the first, to the
     * last), backwards when reverse is set; it stands on one row at a time.
     */
    public final class RowScan extends SheetViewBase {
        public final boolean reverse;
        public int first;
        public int last;
        public Cursor3 positions;
        public int position = -1;

        public RowScan(int minRow, int maxRow, boolean reverse) {
            this.reverse = reverse;
            ItemSequence table = SimpleToken.this.rows.columns;
            this.first = minRow < 0 ? 0 : ceiling(table, minRow);
            this.last = maxRow < 0 ? table.size() - 1 : floor(table, maxRow);
            this.flushState();
        }

        private int ceiling(ItemSequence table, int row) {
            int p = table.findIndex(row);
            return p < 0 ? -p - 1 : p;
        }

        private int floor(ItemSequence table, int row) {
            int p = table.findIndex(row);
            return p < 0 ? -p - 2 : p;
        }

        /** Steps to the next row; false past the last. */
        @Override
        public final boolean isClosed() {
            if (this.positions == null) {
                return false;
            }
            this.position = this.positions.next();
            return this.position >= 0;
        }

        /** Back to before the first row of the range. */
        @Override
        public final void flushState() {
            this.position = -1;
            this.positions = this.first > this.last ? null : SimpleToken.this.rows.columns.iterate(this.first, this.last, this.reverse);
        }

        /** The storage position of the current row in the row table. */
        @Override
        public final int getActiveIndex() {
            return this.position;
        }

        @Override
        public final ItemSequence getSheetData() {
            return SimpleToken.this.rows.columns.getChildAt(this.position);
        }

        /** A row cursor stands on no single cell value. */
        @Override
        public final CellValue2 getDrawing() {
            return null;
        }

        @Override
        public final TableRow getPageSetup() {
            return new TableRow(SimpleToken.this.sheet, SimpleToken.this.rows, this.getSheetData(), false);
        }

        @Override
        public final void setSelection(int indexType, int index) {
        }

        @Override
        public final void clearSelection() {
        }

        /** Moves on so that the next step lands on row (or the nearest row past it in the walk's direction). */
        @Override
        public final void setZoom(int row) {
            ItemSequence table = SimpleToken.this.rows.columns;
            if (this.reverse) {
                this.last = Math.min(this.last, floor(table, row));
            } else {
                this.first = Math.max(this.first, ceiling(table, row));
            }
            this.flushState();
        }

        @Override
        public final Object readValue() {
            return this.getPageSetup();
        }
    }
}
