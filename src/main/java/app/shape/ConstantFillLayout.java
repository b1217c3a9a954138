/*
 * Presents one Selectable node as a block of rows by cols cells over channels, where every cell,
 * range and active-cell lookup returns that same node. Shape-changing methods never alter this
 * view: they return this when the shape already matches, and otherwise a new view built through
 * the four-argument constructor, which always sets inPlace to false. fillFromValues resolves the
 * node once and, when it yields a number, writes that number into every cell of the caller's rows
 * by cols grid.
 */
package app.shape;

import java.util.Arrays;

public final class ConstantFillLayout extends AbstractArrayView {
    public final int channels;
    public final int rows;
    public final int cols;
    public final Selectable node;
    /**
     * Reported by isItalic. Copies made by the shape methods set it back to false.
     */
    public final boolean inPlace;

    public ConstantFillLayout(int channels, int rows, int cols, Selectable selectable, boolean inPlace) {
        this.node = selectable;
        this.channels = channels;
        this.rows = rows;
        this.cols = cols;
        this.inPlace = inPlace;
    }

    public ConstantFillLayout(Selectable selectable, int channels, int rows, int cols) {
        this.node = selectable;
        this.channels = channels;
        this.rows = rows;
        this.cols = cols;
        this.inPlace = false;
    }

    /**
     * With a null selectable, channels defaults to 5; otherwise it comes from the selectable's
     * channelCount.
     */
    public ConstantFillLayout(int rows, int cols, Selectable selectable) {
        this(selectable == null ? 5 : selectable.channelCount(), rows, cols, selectable, false);
    }

    @Override
    public final Selectable getSelection() {
        return this.node;
    }

    @Override
    public final Selectable getUsedRange() {
        return this.node;
    }

    @Override
    public final int getFirstRow() {
        return 0;
    }

    @Override
    public final int getLinearIndex() {
        return 0;
    }

    @Override
    public final boolean isWrapped() {
        return this.rows == 1;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final int getStyleIndex() {
        return this.channels;
    }

    @Override
    public final int getRowHeight() {
        return this.cols;
    }

    @Override
    public final int getColumnWidth() {
        // Returns the total cell count, e.g. 3 rows by 4 cols gives 12, the same bound that
        // fillFromArray passes on.
        return this.rows * this.cols;
    }

    @Override
    public final Selectable getCell(int index) {
        return this.node;
    }

    @Override
    public final Selectable getCellRange(int row, int col) {
        return this.node;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.node;
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final boolean isMerged(int row, int col) {
        return false;
    }

    @Override
    public final boolean isProtected() {
        return this.cols == 1;
    }

    @Override
    public final int getOutlineLevel() {
        return -1;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final boolean isItalic() {
        return this.inPlace;
    }

    @Override
    public final boolean isBold(int index) {
        return false;
    }

    @Override
    public final int getAlignment() {
        return this.rows;
    }

    @Override
    public final int getZoom() {
        return -1;
    }

    @Override
    public final int getPrintArea() {
        return -1;
    }

    @Override
    public final int getColumnCount() {
        return -1;
    }

    @Override
    public final int getRowCount() {
        return 0;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean containsRange(Selectable other) {
        return AbstractArrayView.containsOrEqual(other, this.node);
    }

    @Override
    public final Worksheet getParentSheet() {
        // Swaps rows and cols, so a 2 by 3 view yields a 3 by 2 view over the same node and
        // channels.
        return new ConstantFillLayout(this.node, this.channels, this.cols, this.rows);
    }

    @Override
    public final void setActive(boolean active) {
    }

    @Override
    public final Worksheet reset() {
        return new ConstantFillLayout(this.node, this.channels, this.rows, this.cols);
    }

    @Override
    public final Selectable fillFromArray(double[] dArr, Traversal selection, NumberCoercionOptions format) {
        return AbstractArrayView.resolveFilled(dArr, this.node, selection, format, this.rows * this.cols);
    }

    @Override
    public final Worksheet subRange(int first, int second, int third, int fourth) {
        // The first argument is ignored. A single-column view with third rows and fourth channels
        // returns itself when second is 0. For example, a 4 by 1 view with 5 channels returns
        // itself for (x, 0, 4, 5), while a 4 by 3 view yields a new 4 by 1 view.
        return this.cols == 1 && second == 0 && third == this.rows && fourth == this.channels
                ? this
                : new ConstantFillLayout(this.node, fourth, third, 1);
    }

    @Override
    public final Worksheet mergeRange(int first, int second, int third, int fourth) {
        // Mirrors subRange with rows and cols exchanged, giving one row of third cells over fourth
        // channels.
        return this.rows == 1 && second == 0 && third == this.cols && fourth == this.channels
                ? this
                : new ConstantFillLayout(this.node, fourth, 1, third);
    }

    @Override
    public final Worksheet copy() {
        return this;
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // The argument is ignored; the view collapses to a single row and keeps its cols.
        return this.rows == 1 ? this : new ConstantFillLayout(this.node, this.channels, 1, this.cols);
    }

    @Override
    public final Worksheet withFont(int font) {
        // Likewise collapses the view to a single column, ignoring the font argument.
        return this.cols == 1 ? this : new ConstantFillLayout(this.node, this.channels, this.rows, 1);
    }

    @Override
    public final Worksheet withFormat(Traversal selection) {
        return new ConstantFillLayout(this.node, this.channels, this.rows, this.cols);
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final ErrorValue fillFromValues(double[][] dArr, Traversal selection, NumberCoercionOptions format) {
        // Nothing is written and null is returned unless format.isHidden() is true.
        if (!format.isHidden()) {
            return null;
        }
        Selectable cell = this.node.resolve(selection);
        // For an error cell, a bold format returns its vertical-alignment value when present and
        // otherwise the error cell itself. A non-bold format falls through to null.
        if (cell.isError()) {
            if (format.isBold()) {
                ErrorValue alignment = format.getVAlign();
                return alignment != null ? alignment : (ErrorValue) cell;
            }
        } else {
            NumberValue cellValue = cell.tryEvaluateDouble(format.getPatternId(), selection);
            // dArr must have at least rows rows, each holding at least cols entries, or
            // Arrays.fill throws. Entries past cols are left untouched, and a successful fill
            // still returns null.
            if (cellValue != null) {
                double value = cellValue.value;
                for (int row = 0; row < this.rows; row++) {
                    Arrays.fill(dArr[row], 0, this.cols, value);
                }
            } else if (format.getHAlign() != null) {
                // Reached only when the value cannot be read as a number. When getHAlign is null,
                // the method returns null instead.
                return format.getHAlign();
            }
        }
        return null;
    }
}
