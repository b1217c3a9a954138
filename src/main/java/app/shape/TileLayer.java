/*
 * Models a rows×cols block in which the single position (row, col) yields source and every other
 * position yields the inherited span. updateIndex derives index2 and empty from that position; the
 * constructors and applyFormat call it, and the lookups, isBold, isMerged and both fill methods
 * read the results. mergeRange, subRange, withIndent and withFont cut out one row or column. Each
 * returns this, a span-only ConstantFillLayout when the cut misses the position, or a smaller
 * TileLayer with rebased coordinates. copy mirrors the position, getParentSheet transposes, and
 * dirty is a one-shot flag shared by refresh, isHidden and isMerged.
 */
package app.shape;

import java.util.Arrays;

public final class TileLayer extends BaseSpan {
    /**
     * Value at (row, col); every other position falls back to span.
     */
    public final Selectable source;
    public int col;
    /**
     * Row-major index of the position, or -1 while empty; getCell, isBold and getLinearIndex read
     * it.
     */
    public int index2;
    public final int cols;
    public final int rows;
    public int row;
    /**
     * True when (row, col) lies outside the block, in which case lookups return span everywhere.
     */
    public boolean empty;
    public final boolean wrapped;
    /**
     * Set by the constructors, cleared by refresh unless empty, and set again by isHidden and
     * isMerged; isHidden therefore reports true only once after each refresh.
     */
    public boolean dirty;

    // A position outside the block marks the layer as empty; otherwise index2 is the row-major index.
    public final void updateIndex() {
        if ((row < 0) || (col < 0) || (rows <= row) || (cols <= col)) {
            this.empty = true;
            this.index2 = -1;
        } else {
            this.empty = false;
            // For example, in a 3×4 block the position (1, 2) gives 1*4 + 2 = 6.
            this.index2 = (row * cols) + col;
        }
    }

    @Override
    public final boolean isItalic() {
        return this.wrapped;
    }

    @Override
    public final void refresh() {
        if (this.empty) {
            return;
        }
        this.dirty = false;
    }

    @Override
    public final boolean isHidden() {
        if (this.dirty) {
            return false;
        }
        this.dirty = true;
        return true;
    }

    /**
     * Only the position's linear index yields source; an empty layer returns span for every index,
     * including -1.
     */
    @Override
    public final Selectable getCell(int idx) {
        if (!this.empty && (idx == this.index2)) {
            return this.source;
        }
        return this.span;
    }

    @Override
    public final Selectable getSelection() {
        return this.source;
    }

    /**
     * getColumnCount and getPrintArea return col, and getZoom and getOutlineLevel return row, each
     * -1 when empty; getFirstRow and getRowCount return row and col even when empty.
     */
    @Override
    public final int getColumnCount() {
        return this.empty ? -1 : this.col;
    }

    @Override
    public final int getZoom() {
        return this.empty ? -1 : this.row;
    }

    @Override
    public final int getLinearIndex() {
        return this.index2;
    }

    /**
     * True only for a 1×1 block; isWrapped tests for a single row and isProtected for a single
     * column.
     */
    @Override
    public final boolean isLocked() {
        return this.rows == 1 && this.cols == 1;
    }

    @Override
    public final boolean isWrapped() {
        return this.rows == 1;
    }

    // Shifts the relative row/column by how far the traversal moved since the last call.
    @Override
    public final void applyFormat(Traversal traversal) {
        // With underlined set, row follows traversal.row, and col follows traversal.column only
        // when visible is also set; otherwise only col can move. For example, with startOffset 5
        // and traversal.row 7, row drops by 2 and startOffset becomes 7. The shift can carry the
        // position out of the block, and updateIndex then marks the layer empty.
        if (this.underlined) {
            if (traversal.row != this.startOffset) {
                this.row -= traversal.row - this.startOffset;
                this.startOffset = traversal.row;
            }
            if (this.visible && (traversal.column != this.endOffset)) {
                this.col -= traversal.column - this.endOffset;
                this.endOffset = traversal.column;
            }
        } else if (!this.visible || (traversal.column == this.endOffset)) {
            // Returns without updateIndex when nothing moved, while the underlined branch always
            // recomputes.
            return;
        } else {
            this.col -= traversal.column - this.endOffset;
            this.endOffset = traversal.column;
        }
        updateIndex();
    }

    /**
     * output must have at least rows rows of cols entries each, and the result is an ErrorValue or
     * null. Evaluation errors come back only under format.isBold(), as format.getVAlign() or else
     * the evaluated error itself; otherwise they yield null.
     */
    @Override
    public final ErrorValue fillFromValues(double[][] output, Traversal traversal, NumberCoercionOptions format) {
        Selectable spanValue;
        double doubleValue;
        // An empty layer writes nothing unless format.isHidden() is set, and then writes only
        // span's value across the block.
        if (this.empty) {
            if (!format.isHidden()) {
                return null;
            }
            Selectable spanResult = this.span.evaluate(traversal);
            if (spanResult.isError()) {
                if (format.isBold()) {
                    ErrorValue error = format.getVAlign();
                    return error == null ? (ErrorValue) spanResult : error;
                }
                return null;
            }
            // A non-numeric span result returns format.getHAlign(), which is null when none is
            // set.
            NumberValue spanNumber = spanResult.tryEvaluateDouble(format.getPatternId(), traversal);
            if (spanNumber != null) {
                double d = spanNumber.value;
                for (int i = 0; i < this.rows; i++) {
                    Arrays.fill(output[i], 0, this.cols, d);
                }
                return null;
            } else if (format.getHAlign() == null) {
                return null;
            } else {
                return format.getHAlign();
            }
        } else {
            Selectable sourceResult = this.source.evaluate(traversal);
            if (sourceResult.isError()) {
                if (format.isBold()) {
                    ErrorValue error = format.getVAlign();
                    return error == null ? (ErrorValue) sourceResult : error;
                }
                return null;
            }
            NumberValue sourceNumber = sourceResult.tryEvaluateDouble(format.getPatternId(), traversal);
            if (sourceNumber == null) {
                if (format.getHAlign() == null) {
                    return null;
                }
                return format.getHAlign();
            }
            double d2 = sourceNumber.value;
            if (format.isHidden()) {
                spanValue = this.span.evaluate(traversal);
                // A span error without isBold falls through, so source's value is still written at
                // [row][col].
                if (spanValue.isError()) {
                    if (format.isBold()) {
                        ErrorValue error = format.getVAlign();
                        return error == null ? (ErrorValue) spanValue : error;
                    }
                } else {
                    // A numeric span fills the whole block before the final write, which keeps
                    // source's value at [row][col]. A non-numeric span that has an HAlign returns
                    // before that write.
                    NumberValue spanNumber = spanValue.tryEvaluateDouble(format.getPatternId(), traversal);
                    if (spanNumber != null) {
                        doubleValue = spanNumber.value;
                        for (int i2 = 0; i2 < this.rows; i2++) {
                            Arrays.fill(output[i2], 0, this.cols, doubleValue);
                        }
                    } else if (format.getHAlign() != null) {
                        return format.getHAlign();
                    }
                }
            }
            output[this.row][this.col] = d2;
            return null;
        }
    }

    /**
     * Two-dimensional counterpart of getCell: only (row, col) of a non-empty layer gives source.
     */
    @Override
    public final Selectable getCellRange(int rowIndex, int colIndex) {
        if (!this.empty && (rowIndex == this.row) && (colIndex == this.col)) {
            return this.source;
        }
        return this.span;
    }

    @Override
    public final int getRowHeight() {
        return this.cols;
    }

    /**
     * reset and withFormat both return field-for-field copies; withFormat ignores its traversal.
     */
    @Override
    public final Worksheet reset() {
        return new TileLayer(this);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        return new TileLayer(this);
    }

    /**
     * True for any linear index up to and including index2, and always false when empty.
     */
    @Override
    public final boolean isBold(int i) {
        if (this.empty) {
            return false;
        }
        return i <= this.index2;
    }

    @Override
    public final int getOutlineLevel() {
        return this.empty ? -1 : this.row;
    }

    /**
     * Keeps the size but mirrors the position on both axes to (rows-1-row, cols-1-col); for
     * example, tile (0, 1) in a 3×4 block becomes (2, 2). The new layer starts dirty.
     */
    @Override
    public final Worksheet copy() {
        return new TileLayer(this.source, this.span, this.index, this.rows, this.cols, this.rows - this.row - 1, this.cols - this.col - 1, this.startOffset, this.endOffset, this.underlined, this.visible, this.wrapped);
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final int getAlignment() {
        return this.rows;
    }

    @Override
    public final int getColumnWidth() {
        return this.rows * this.cols;
    }

    /**
     * Cuts row rowIndex, columns start..start+length-1, into a 1×length result. It returns this
     * when the block is one row and the whole row is requested, whatever rowIndex is. Otherwise it
     * returns a span-only ConstantFillLayout when the position is outside the cut, or a TileLayer
     * with the position at (0, col - start). For example, tile (1, 2) in a 3×4 block with
     * mergeRange(1, 1, 2, k) gives a 1×2 layer with the position at (0, 1).
     */
    @Override
    public final Worksheet mergeRange(int rowIndex, int start, int length, int index) {
        return (this.rows == 1 && start == 0 && length == this.cols) ? this : (rowIndex != this.row || start > this.col || start + length <= this.col) ? new ConstantFillLayout(this.span, index, 1, length) : new TileLayer(this.source, this.span, index, 1, length, 0, this.col - start, this.startOffset, this.endOffset, false, false, this.wrapped);
    }

    /**
     * Copies every field as is, including empty, index2 and dirty, without calling updateIndex.
     */
    public TileLayer(TileLayer other) {
        super(other.index, other.span, other.startOffset, other.endOffset, other.underlined, other.visible);
        this.source = other.source;
        this.rows = other.rows;
        this.cols = other.cols;
        this.row = other.row;
        this.col = other.col;
        this.index2 = other.index2;
        this.empty = other.empty;
        this.wrapped = other.wrapped;
        this.dirty = other.dirty;
    }

    @Override
    public final int getPrintArea() {
        return this.empty ? -1 : this.col;
    }

    @Override
    public final int getFirstRow() {
        return this.row;
    }

    @Override
    public final int getRowCount() {
        return this.col;
    }

    /**
     * Transposes the block: rows swaps with cols and row swaps with col.
     */
    @Override
    public final Worksheet getParentSheet() {
        return new TileLayer(this.source, this.span, this.index, this.cols, this.rows, this.col, this.row, this.startOffset, this.endOffset, this.underlined, this.visible, this.wrapped);
    }

    @Override
    public final boolean isProtected() {
        return this.cols == 1;
    }

    /**
     * True when (rowIndex, colIndex) is at or before the position in row-major order: tile (1, 2)
     * gives true for (0, 3) and (1, 2) but false for (1, 3). The call also sets dirty.
     */
    @Override
    public final boolean isMerged(int rowIndex, int colIndex) {
        if (this.empty) {
            return false;
        }
        this.dirty = true;
        return rowIndex < this.row || (rowIndex == this.row && colIndex <= this.col);
    }

    /**
     * Single-row view of row i: this when rows is already 1 whatever i is, a 1×cols layer with the
     * position at (0, col) when i is the position's row, and a span-only ConstantFillLayout
     * otherwise.
     */
    @Override
    public final Worksheet withIndent(int i) {
        if (this.rows == 1) {
            return this;
        }
        return i != this.row ? new ConstantFillLayout(this.span, this.index, 1, this.cols) : new TileLayer(this.source, this.span, this.index, 1, this.cols, 0, this.col, this.startOffset, this.endOffset, false, false, this.wrapped);
    }

    /**
     * Column counterpart of mergeRange: cuts column colIndex, rows start..start+length-1, and
     * rebases the position to (row - start, 0).
     */
    @Override
    public final Worksheet subRange(int colIndex, int start, int length, int index) {
        if (this.cols == 1 && start == 0 && length == this.rows) {
            return this;
        }
        return (colIndex != this.col || start > this.row || start + length <= this.row) ? new ConstantFillLayout(this.span, index, length, 1) : new TileLayer(this.source, this.span, index, length, 1, this.row - start, 0, this.startOffset, this.endOffset, false, false, this.wrapped);
    }

    /**
     * Flat row-major version whose output needs rows*cols slots; the returned NumberValue is an
     * entry count. Empty and 1×1 layers are handed to AbstractArrayView.resolveFilled and
     * resolveFirst. Otherwise errors return only under format.isBold(), and non-numeric results
     * that have an HAlign return it.
     */
    @Override
    public final Selectable fillFromArray(double[] output, Traversal traversal, NumberCoercionOptions format) {
        if (this.empty) {
            return AbstractArrayView.resolveFilled(output, this.span, traversal, format, this.rows * this.cols);
        }
        if ((this.rows == 1) && (this.cols == 1)) {
            return AbstractArrayView.resolveFirst(output, this.source, traversal, format);
        }
        Selectable evaluated = this.source.evaluate(traversal);
        if (evaluated.isError()) {
            if (format.isBold()) {
                ErrorValue error = format.getVAlign();
                return error == null ? (ErrorValue) evaluated : error;
            }
        } else {
            NumberValue tryEvaluateDouble = evaluated.tryEvaluateDouble(format.getPatternId(), traversal);
            if (tryEvaluateDouble != null) {
                // If source is numeric and format.isHidden() is set with a numeric span, every
                // slot gets span's value and the position's slot then gets source's. For example,
                // position (1, 0) in a 2×3 block writes slot 3 and the count is 6.
                double value = tryEvaluateDouble.value;
                if (format.isHidden()) {
                    Selectable evaluatedLocked = this.span.evaluate(traversal);
                    if (evaluatedLocked.isError()) {
                        if (format.isBold()) {
                            ErrorValue error = format.getVAlign();
                            return error == null ? (ErrorValue) evaluatedLocked : error;
                        }
                    } else {
                        NumberValue tryEvaluateDoubleLocked = evaluatedLocked.tryEvaluateDouble(format.getPatternId(), traversal);
                        if (tryEvaluateDoubleLocked != null) {
                            int total = this.rows * this.cols;
                            Arrays.fill(output, 0, total, tryEvaluateDoubleLocked.value);
                            output[(this.row * this.cols) + this.col] = value;
                            return new NumberValue(total);
                        } else if (format.getHAlign() != null) {
                            return format.getHAlign();
                        }
                    }
                    // Reached when span gave no usable number: under isLocked, source's value goes
                    // alone into output[0] and the count is 1.
                    if (format.isLocked()) {
                        output[0] = value;
                        return NumberValue.ONE;
                    }
                    output[(this.row * this.cols) + this.col] = value;
                    return new NumberValue(this.rows * this.cols);
                }
                output[(this.row * this.cols) + this.col] = value;
                return new NumberValue(this.rows * this.cols);
            } else if (format.getHAlign() != null) {
                return format.getHAlign();
            }
        }
        // Source gave no number here. span fills every slot except the position's, or under
        // isLocked packs rows*cols - 1 span values from output[0] with no slot left for source.
        if (format.isHidden()) {
            Selectable evaluatedLocked2 = this.span.evaluate(traversal);
            if (evaluatedLocked2.isError()) {
                if (format.isBold()) {
                    ErrorValue error = format.getVAlign();
                    return error == null ? (ErrorValue) evaluatedLocked2 : error;
                }
            } else {
                NumberValue tryEvaluateDoubleLocked2 = evaluatedLocked2.tryEvaluateDouble(format.getPatternId(), traversal);
                if (tryEvaluateDoubleLocked2 != null) {
                    int total2 = this.rows * this.cols;
                    if (format.isLocked()) {
                        total2--;
                        Arrays.fill(output, 0, total2, tryEvaluateDoubleLocked2.value);
                    } else {
                        int structureIndex = (this.row * this.cols) + this.col;
                        Arrays.fill(output, 0, structureIndex, tryEvaluateDoubleLocked2.value);
                        Arrays.fill(output, structureIndex + 1, total2, tryEvaluateDoubleLocked2.value);
                    }
                    return new NumberValue(total2);
                } else if (format.getHAlign() != null) {
                    return format.getHAlign();
                }
            }
            if (format.isLocked()) {
                return NumberValue.ZERO;
            }
            return new NumberValue(this.rows * this.cols);
        }
        // Without isHidden nothing is written, and the count is the block size, less one under
        // isLocked.
        return new NumberValue(format.isLocked() ? (this.rows * this.cols) - 1 : this.rows * this.cols);
    }

    /**
     * Single-column view of column i, mirroring withIndent: this when cols is 1, a rows×1 layer
     * with the position at (row, 0) when i is col, and a span-only ConstantFillLayout otherwise.
     */
    @Override
    public final Worksheet withFont(int i) {
        if (this.cols == 1) {
            return this;
        }
        return i != this.col ? new ConstantFillLayout(this.span, this.index, this.rows, 1) : new TileLayer(this.source, this.span, this.index, this.rows, 1, this.row, 0, this.startOffset, this.endOffset, false, false, this.wrapped);
    }

    /**
     * Uses index 15, zero offsets and false flags, and is never wrapped; like the full
     * constructor, it derives index2 through updateIndex and starts dirty.
     */
    public TileLayer(Selectable source, Selectable span, int rows, int cols, int row, int col) {
        super(15, span, 0, 0, false, false);
        this.source = source;
        this.rows = rows;
        this.cols = cols;
        this.row = row;
        this.col = col;
        this.wrapped = false;
        updateIndex();
        this.dirty = true;
    }

    /**
     * row and col are relative to this block; values outside it make the layer empty rather than
     * failing.
     */
    public TileLayer(Selectable source, Selectable span, int index, int rows, int cols, int row, int col, int startOffset, int endOffset, boolean flagI, boolean flagM, boolean wrapped) {
        super(index, span, startOffset, endOffset, flagI, flagM);
        this.source = source;
        this.rows = rows;
        this.cols = cols;
        this.row = row;
        this.col = col;
        this.wrapped = wrapped;
        updateIndex();
        this.dirty = true;
    }
}
