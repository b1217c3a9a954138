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
            app.shape.Worksheet right, app.shape.DotProductAccumulator accumulator) {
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

    // ---- LINEST / LOGEST (TREND and GROWTH fit through SegmentTree.fit): ordinary least squares

    /** The numbers of a range as rows by columns; an error (VALUE for a non-number) or null. */
    private static Object readMatrix(app.shape.Worksheet range, app.shape.Traversal traversal) {
        double[][] values = new double[range.getRowCount()][range.getColumnCount()];
        app.shape.NumberCoercionOptions format = new app.shape.NumberCoercionOptions(1);
        format.setOffset(0);
        format.setErrorValue(app.shape.ErrorValue.VALUE);
        format.setTarget(null);
        range.refresh();
        app.shape.ErrorValue error = range.fillFromValues(values, traversal, format);
        range.setActive(true);
        return error != null ? error : values;
    }

    /**
     * LINEST (or LOGEST when logarithmic: the fit of ln y, coefficients returned as e^m) of the
     * known y's on the known x's (null: 1, 2, 3...). A one-column y takes each x column as a
     * variable, a one-row y each x row; a 2-D y needs x of its shape. Without a constant the
     * line passes through the origin (b = 0, LOGEST b = 1). The result row is m_k .. m_1, b;
     * with stats four more rows follow: standard errors; r2, sey; F, df; ssreg, ssresid (#N/A
     * elsewhere).
     */
    public static app.shape.Selectable evaluateFit(app.shape.Worksheet knownY, app.shape.Worksheet knownX,
            app.shape.Traversal traversal, boolean constant, boolean stats, boolean logarithmic) {
        Object read = readMatrix(knownY, traversal);
        if (read instanceof app.shape.Selectable) {
            return (app.shape.Selectable) read;
        }
        double[][] yv = (double[][]) read;
        int rows = yv.length, cols = rows == 0 ? 0 : yv[0].length;
        double[][] xv;
        if (knownX == null) {
            xv = new double[rows][cols];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    xv[r][c] = cols == 1 ? r + 1 : rows == 1 ? c + 1 : r * cols + c + 1;
                }
            }
        } else {
            read = readMatrix(knownX, traversal);
            if (read instanceof app.shape.Selectable) {
                return (app.shape.Selectable) read;
            }
            xv = (double[][]) read;
        }
        int xRows = xv.length, xCols = xRows == 0 ? 0 : xv[0].length;
        int n, k;
        double[] y;
        double[][] x;
        if (cols == 1 && xRows == rows) {
            n = rows;
            k = xCols;
            x = xv;
        } else if (rows == 1 && xCols == cols) {
            n = cols;
            k = xRows;
            x = new double[n][k];
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < k; j++) {
                    x[i][j] = xv[j][i];
                }
            }
        } else if (xRows == rows && xCols == cols) {
            n = rows * cols;
            k = 1;
            x = new double[n][1];
            for (int i = 0; i < n; i++) {
                x[i][0] = xv[i / cols][i % cols];
            }
        } else {
            return app.shape.ErrorValue.REF;
        }
        y = new double[n];
        for (int i = 0; i < n; i++) {
            double v = cols == 1 ? yv[i][0] : rows == 1 ? yv[0][i] : yv[i / cols][i % cols];
            if (logarithmic) {
                if (v <= 0) {
                    return app.shape.ErrorValue.NUM;
                }
                v = Math.log(v);
            }
            y[i] = v;
        }
        int p = k + (constant ? 1 : 0);
        if (n == 0 || p == 0) {
            return app.shape.ErrorValue.VALUE;
        }
        // Normal equations: A = X'X (with a column of ones for the constant), beta = A^-1 X'y.
        double[][] design = new double[n][p];
        for (int i = 0; i < n; i++) {
            System.arraycopy(x[i], 0, design[i], 0, k);
            if (constant) {
                design[i][k] = 1.0;
            }
        }
        double[][] inverse = new double[p][2 * p];
        for (int a = 0; a < p; a++) {
            for (int b = 0; b < p; b++) {
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += design[i][a] * design[i][b];
                }
                inverse[a][b] = sum;
            }
            inverse[a][p + a] = 1.0;
        }
        for (int col = 0; col < p; col++) {
            int pivot = col;
            for (int r = col + 1; r < p; r++) {
                if (Math.abs(inverse[r][col]) > Math.abs(inverse[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(inverse[pivot][col]) < 1e-12) {
                return app.shape.ErrorValue.NUM;
            }
            double[] swap = inverse[col];
            inverse[col] = inverse[pivot];
            inverse[pivot] = swap;
            double d = inverse[col][col];
            for (int c = 0; c < 2 * p; c++) {
                inverse[col][c] /= d;
            }
            for (int r = 0; r < p; r++) {
                if (r != col && inverse[r][col] != 0) {
                    double f = inverse[r][col];
                    for (int c = 0; c < 2 * p; c++) {
                        inverse[r][c] -= f * inverse[col][c];
                    }
                }
            }
        }
        double[] beta = new double[p];
        for (int a = 0; a < p; a++) {
            for (int i = 0; i < n; i++) {
                double xty = 0;
                for (int b = 0; b < p; b++) {
                    xty += inverse[a][p + b] * design[i][b];
                }
                beta[a] += xty * y[i];
            }
        }
        double mean = 0;
        for (double v : y) {
            mean += v / n;
        }
        double ssResid = 0, ssTotal = 0;
        for (int i = 0; i < n; i++) {
            double fitted = 0;
            for (int a = 0; a < p; a++) {
                fitted += beta[a] * design[i][a];
            }
            ssResid += (y[i] - fitted) * (y[i] - fitted);
            double centred = constant ? y[i] - mean : y[i];
            ssTotal += centred * centred;
        }
        int width = k + 1;
        app.shape.Selectable[][] cells = new app.shape.Selectable[stats ? 5 : 1][width];
        for (app.shape.Selectable[] row : cells) {
            java.util.Arrays.fill(row, app.shape.ErrorValue.NA);
        }
        for (int j = 0; j < k; j++) {
            cells[0][k - 1 - j] = new app.shape.NumberValue(logarithmic ? Math.exp(beta[j]) : beta[j]);
        }
        double intercept = constant ? beta[k] : 0.0;
        cells[0][k] = new app.shape.NumberValue(logarithmic ? Math.exp(intercept) : intercept);
        if (stats) {
            int df = n - p;
            double ssReg = ssTotal - ssResid;
            double variance = df > 0 ? ssResid / df : Double.NaN;
            for (int j = 0; j < k; j++) {
                cells[1][k - 1 - j] = number(Math.sqrt(variance * inverse[j][p + j]));
            }
            if (constant) {
                cells[1][k] = number(Math.sqrt(variance * inverse[k][p + k]));
            }
            cells[2][0] = ssTotal == 0 ? app.shape.ErrorValue.NUM : new app.shape.NumberValue(ssReg / ssTotal);
            cells[2][1] = number(Math.sqrt(variance));
            cells[3][0] = ssResid == 0 || df <= 0 ? app.shape.ErrorValue.NUM : number(ssReg / k / variance);
            cells[3][1] = new app.shape.NumberValue(df);
            cells[4][0] = new app.shape.NumberValue(ssReg);
            cells[4][1] = new app.shape.NumberValue(ssResid);
        }
        return new app.shape.RangeView(new CellGrid(cells));
    }

    private static app.shape.Selectable number(double v) {
        return Double.isNaN(v) || Double.isInfinite(v) ? app.shape.ErrorValue.NUM : new app.shape.NumberValue(v);
    }
}
