package calc;

/**
 * Static helpers of the formula code. The cell-reference readers decode the binary workbook's
 * reference tokens: a row as a 4-byte int, a column as 14 bits of a 2-byte field whose top bits
 * are the relative-row (0x80 of the high byte) and relative-column (0x40) flags. Other parts add
 * their helpers at the end.
 */
public final class AngleMath {
    // ---- pairwise range walks of the two-array functions (SUMXMY2, CORREL, CHITEST, MMULT...)

    /**
     * The evaluated cells of a range by linear index. The cursor is restarted; cells its walk
     * skips hold its default (active) value.
     */
    public static app.shape.Selectable[] readCells(app.shape.Traversal traversal, app.shape.Worksheet range) {
        app.shape.Selectable[] cells = new app.shape.Selectable[range.getColumnWidth()];
        java.util.Arrays.fill(cells, range.getActiveCell().evaluate(traversal));
        range.refresh();
        while (range.isHidden()) {
            int index = range.getLinearIndex();
            if (index >= 0 && index < cells.length) {
                cells[index] = range.getSelection().evaluate(traversal);
            }
        }
        return cells;
    }

    /**
     * Feeds the pairs of same-position numbers of two ranges of equal cell count to the
     * accumulator; pairs with a text, logical or empty cell are left out. The first error met in
     * either range is the result. With no pair the accumulator's blank result is returned,
     * otherwise its final value. The caller checks the sizes and releases the ranges.
     */
    public static app.shape.Selectable accumulatePairs(app.shape.Traversal traversal, app.shape.Worksheet first,
            app.shape.Worksheet second, app.shape.GeometryFactory accumulator) {
        app.shape.Selectable[] xs = readCells(traversal, first);
        app.shape.Selectable[] ys = readCells(traversal, second);
        int count = Math.min(xs.length, ys.length);
        int pairs = 0;
        for (int i = 0; i < count; i++) {
            if (xs[i].isError()) {
                return xs[i];
            }
            if (ys[i].isError()) {
                return ys[i];
            }
            if (xs[i].isNumber() && ys[i].isNumber()) {
                app.shape.Selectable stop = accumulator.createPoint(((app.shape.NumberValue) xs[i]).value,
                        ((app.shape.NumberValue) ys[i]).value);
                if (stop != null) {
                    return stop;
                }
                pairs++;
            }
        }
        return pairs == 0 ? accumulator.createBlank() : accumulator.createPlaceholder();
    }

    /**
     * The sum of the products of two vectors of equal length (a row of MMULT's left operand and
     * a column of its right). Every cell must be a number: an error is returned as it is, any
     * other value gives #VALUE!.
     */
    public static app.shape.Selectable dotProduct(app.shape.Traversal traversal, app.shape.Worksheet left,
            app.shape.Worksheet right, app.shape.SumAccumulator2 accumulator) {
        app.shape.Selectable[] xs = readCells(traversal, left);
        app.shape.Selectable[] ys = readCells(traversal, right);
        int count = Math.min(xs.length, ys.length);
        for (int i = 0; i < count; i++) {
            if (xs[i].isError()) {
                return xs[i];
            }
            if (ys[i].isError()) {
                return ys[i];
            }
            if (!xs[i].isNumber() || !ys[i].isNumber()) {
                return app.shape.ErrorValue.VALUE;
            }
            accumulator.createPoint(((app.shape.NumberValue) xs[i]).value, ((app.shape.NumberValue) ys[i]).value);
        }
        return accumulator.createPlaceholder();
    }

    /** The first error value among the range's cells, or null when it holds none. */
    public static app.shape.Selectable findError(app.shape.Traversal traversal, app.shape.Worksheet range) {
        for (app.shape.Selectable cell : readCells(traversal, range)) {
            if (cell.isError()) {
                return cell;
            }
        }
        return null;
    }

    private AngleMath() {
    }

    /** The column of a reference token at offset (the flag bits masked off). */
    public static int readColumn(byte[] data, int offset) {
        return ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8) & 0x3FFF;
    }

    /** The row of a shared-formula reference: a relative row counts from baseRow. */
    public static int readRowNumber(byte[] data, int offset, int baseRow, byte flags) {
        int row = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
        return (flags & 0x80) != 0 ? (row + baseRow) & 0xFFFFF : row;
    }

    /** The column of a shared-formula reference: a relative column counts from baseColumn. */
    public static int readColumnNumber(byte[] data, int offset, int baseColumn, byte flags) {
        int column = readColumn(data, offset);
        return (flags & 0x40) != 0 ? (column + baseColumn) & 0x3FFF : column;
    }
}
