package calc;

import app.shape.AbstractArrayView;
import app.shape.PairCombiner;
import app.shape.Selectable;
import app.shape.Traversal;
import app.shape.Worksheet;

/**
 * Pairs two ranges of different shapes cell by cell through chain, as combineRanges asks: an
 * operand of one row is repeated over every row, one of one column over every column. The result
 * has rows by columns cells and is walked densely, row by row. Both operands must allow reading
 * any cell (combineRanges hands over materialised views).
 */
public final class BroadcastMerge extends AbstractArrayView {
    public final Worksheet first;
    public final Worksheet second;
    public final PairCombiner chain;
    public final Traversal traversal;
    public final int rows;
    public final int columns;
    public int row;
    public int column;
    /** The value at the current position, null until asked for. */
    public Selectable cached;
    /** The value made of both operands' skipped cells, null until asked for. */
    public Selectable fill;

    public BroadcastMerge(Worksheet first, Worksheet second, PairCombiner chain, Traversal traversal, int rows, int columns) {
        this.first = first;
        this.second = second;
        this.chain = chain;
        this.traversal = traversal;
        this.rows = rows;
        this.columns = columns;
        refresh();
    }

    /** The cell of operand for position (r, c): a single row or column stands for all. */
    public static Selectable cellOf(Worksheet operand, int r, int c) {
        return operand.getCellRange(operand.getAlignment() == 1 ? 0 : r, operand.getRowHeight() == 1 ? 0 : c);
    }

    @Override
    public final Selectable getCellRange(int r, int c) {
        if (!this.chain.contains(cellOf(this.first, r, c))) {
            this.chain.overlaps(cellOf(this.second, r, c));
        }
        return this.chain.getAnchor();
    }

    @Override
    public final Selectable getSelection() {
        if (this.cached == null) {
            this.cached = getCellRange(this.row, this.column);
        }
        return this.cached;
    }

    @Override
    public final Selectable getActiveCell() {
        if (this.fill == null) {
            if (!this.chain.contains(this.first.getActiveCell())) {
                this.chain.overlaps(this.second.getActiveCell());
            }
            this.fill = this.chain.getRange(false);
            this.fill.setMarked(false);
        }
        return this.fill;
    }

    @Override
    public final boolean isHidden() {
        this.cached = null;
        if (++this.column >= this.columns) {
            this.column = 0;
            this.row++;
        }
        return this.row < this.rows;
    }

    @Override
    public final void refresh() {
        this.row = 0;
        this.column = -1;
        this.cached = null;
    }

    @Override
    public final boolean isMerged(int r, int c) {
        this.cached = null;
        this.row = r;
        this.column = c;
        return r >= 0 && r < this.rows && c >= 0 && c < this.columns;
    }

    @Override
    public final boolean isBold(int index) {
        return isMerged(index / this.columns, index % this.columns);
    }

    @Override
    public final int getFirstRow() {
        return this.row;
    }

    @Override
    public final int getRowCount() {
        return this.column;
    }

    @Override
    public final int getAlignment() {
        return this.rows;
    }

    @Override
    public final int getRowHeight() {
        return this.columns;
    }

    /** Every cell is walked, so the bounds are the whole result. */
    @Override
    public final int getZoom() {
        return 0;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getOutlineLevel() {
        return this.rows - 1;
    }

    @Override
    public final int getColumnCount() {
        return this.columns - 1;
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final int getStyleIndex() {
        return this.chain.getCount();
    }

    @Override
    public final boolean isActive() {
        return this.first.isActive() && this.second.isActive();
    }

    @Override
    public final void setActive(boolean active) {
        this.first.setActive(active);
        this.second.setActive(active);
    }

    @Override
    public final void applyFormat(Traversal format) {
        this.first.applyFormat(format);
        this.second.applyFormat(format);
        this.chain.attach(this.traversal);
        this.cached = null;
    }

    @Override
    public final Worksheet withFormat(Traversal format) {
        return new BroadcastMerge(this.first.withFormat(format), this.second.withFormat(format),
                (PairCombiner) this.chain.copyWith(format), format, this.rows, this.columns);
    }

    @Override
    public final Worksheet reset() {
        return withFormat(this.traversal);
    }

    /** Row r: the operands' row r, a single row standing for all. */
    @Override
    public final Worksheet withFont(int r) {
        return new BroadcastMerge(this.first.getAlignment() == 1 ? this.first : this.first.withFont(r),
                this.second.getAlignment() == 1 ? this.second : this.second.withFont(r), this.chain,
                this.traversal, 1, this.columns);
    }

    /** Column c: the operands' column c, a single column standing for all. */
    @Override
    public final Worksheet withIndent(int c) {
        return new BroadcastMerge(this.first.getRowHeight() == 1 ? this.first : this.first.withIndent(c),
                this.second.getRowHeight() == 1 ? this.second : this.second.withIndent(c), this.chain,
                this.traversal, this.rows, 1);
    }
}
