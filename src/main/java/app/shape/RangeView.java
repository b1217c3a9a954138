package app.shape;

import calc.CellGrid;

/**
 * An array value over the rows of a Grid (an array constant's cells, a number or a boolean
 * matrix). Rows shorter than the widest one read as #N/A past their end.
 */
public final class RangeView extends CellArray {
    public final Grid grid;

    public RangeView(Grid grid) {
        this.grid = grid;
    }

    @Override
    public final Object getObject() {
        return this.grid;
    }

    @Override
    public final int rowCount() {
        return this.grid.rowCount();
    }

    @Override
    public final int columnCount() {
        return this.grid.columnCount();
    }

    /** What the missing entries of short rows stand for. */
    @Override
    public final Selectable getAll() {
        return ErrorValue.NA;
    }

    @Override
    public final Selectable getCell(int row, int column) {
        if (column >= this.grid.rowLength(row)) {
            return getAll();
        }
        return this.grid.cellAt(row, column);
    }

    @Override
    public final Object valueAt(int row, int column, Traversal traversal) {
        if (column >= this.grid.rowLength(row)) {
            return getAll().evaluateObject(traversal);
        }
        return this.grid.objectAt(row, column, traversal);
    }

    @Override
    public final void appendCells(int row, int column, StringBuilder builder, FormulaTextBuilder textBuilder) {
        if (column >= this.grid.rowLength(row)) {
            getAll().appendTo(builder, textBuilder);
        } else {
            this.grid.appendTo(row, column, builder, textBuilder);
        }
    }

    /** Row by row: each row's cells, then the blank entries up to the width. */
    @Override
    public final Object evaluateWith(EventSink sink) {
        int rows = this.grid.rowCount();
        int width = this.grid.columnCount();
        sink.emitInt(rows);
        for (int row = 0; row < rows; row++) {
            sink.emitIntPair(row, width);
            int length = this.grid.rowLength(row);
            for (int column = 0; column < length; column++) {
                sink.emitTriple(column, row, column);
            }
            if (length < width) {
                sink.emitOffset(length, width);
            }
        }
        return sink.result();
    }

    /** The cells of rowCount rows from firstRow and columnCount columns from firstColumn. */
    @Override
    public final CellArray subRange(int firstRow, int rowCount, int firstColumn, int columnCount) {
        if (firstRow == 0 && firstColumn == 0 && rowCount == rowCount() && columnCount == columnCount()) {
            return this;
        }
        Selectable[][] cells = new Selectable[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                cells[row][column] = getCell(firstRow + row, firstColumn + column);
            }
        }
        return new RangeView(new CellGrid(cells));
    }
}
