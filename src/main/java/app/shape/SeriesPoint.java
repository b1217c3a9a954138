/*
 * Holds one chart data point: its source cell value, a kind code, x and y coordinates and a point
 * format, and orders points by y value.
 */
package app.shape;

import cells.CellValue;
import chart.PointFormat;
import app.util.StringUtil2;

public final class SeriesPoint implements Comparable {
    public int kind;
    public CellValue cellValue;
    public float xValue;
    public float yValue;
    public PointFormat props;

    public SeriesPoint() {
        this.kind = 0;
        this.props = PointFormat.create();
        this.xValue = 0.0f;
        this.yValue = 0.0f;
    }

    public SeriesPoint(int kind, CellValue cellValue) {
        this.kind = 0;
        this.props = PointFormat.create();
        this.xValue = 0.0f;
        this.yValue = 0.0f;
        this.kind = kind;
        this.cellValue = cellValue;
    }

    /**
     * Maps the cell to a value to plot: no cell, a type-2 cell whose text is "#N/A", or a type-3
     * cell whose kind is not 1 gives null; type 5, any other type-2 cell and a type-3 cell of kind
     * 1 give 0.0; every other type returns the stored value unchanged.
     */
    public final Object getValue() {
        if (this.cellValue == null) {
            return null;
        }
        int ttype = this.cellValue.type;
        if (ttype != 5) {
            if (ttype == 2) {
                if ("#N/A".equals(StringUtil2.getText(this.cellValue.value))) {
                    return null;
                }
            } else if (ttype != 3) {
                return this.cellValue.value;
            } else {
                if (this.kind != 1) {
                    return null;
                }
            }
        }
        return Double.valueOf(0.0d);
    }

    /**
     * Orders points by ascending yValue, so sorting ranks them from low to high.
     */
    @Override
    public final int compareTo(Object oth) {
        SeriesPoint other = null;
        if (SeriesPoint.class.isInstance(oth)) {
            other = (SeriesPoint) oth;
        }
        if (this.yValue < other.yValue) {
            return -1;
        }
        if (this.yValue > other.yValue) {
            return 1;
        }
        return 0;
    }
}
