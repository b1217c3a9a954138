/*
 * Holds a mutable set of chart geometry values with fixed starting defaults. Each setter replaces
 * one field, and copy returns a separate instance with identical values, so a caller can change
 * the copy without touching the source.
 */
package app.shape;

public final class ChartStyle implements Geometry {
    public double scale = 0D;
    public double factor = 1.0D;
    /**
     * These starting values apply to every new instance, including the one copy creates before it
     * overwrites each field.
     */
    public int rowIndex = 0, columnIndex = 6, left = 0, right = 0, top = 0, bottom = 0, first = 0, last = 0;
    public int mode = 3;
    public int style = 1;

    /**
     * Because every field is a primitive, the copy shares no state with this instance.
     */
    public final ChartStyle copy() {
        // every field, scale included, is copied.
        ChartStyle o = new ChartStyle();
        o.scale = this.scale;
        o.factor = this.factor;
        o.rowIndex = this.rowIndex;
        o.columnIndex = this.columnIndex;
        o.mode = this.mode;
        o.style = this.style;
        o.left = this.left;
        o.right = this.right;
        o.top = this.top;
        o.bottom = this.bottom;
        o.first = this.first;
        o.last = this.last;
        return o;
    }

    @Override
    public final void setTop(int value) {
        this.top = value;
    }

    @Override
    public final void setBottom(int index) {
        this.bottom = index;
    }

    @Override
    public final void setFirst(int value) {
        this.first = value;
    }

    @Override
    public final void setLast(int value) {
        this.last = value;
    }

    @Override
    public final void setRowIndex(int offset) {
        this.rowIndex = offset;
    }

    @Override
    public final double getWidth() {
        return this.factor;
    }

    @Override
    public final void setColumnIndex(int value) {
        this.columnIndex = value;
    }

    @Override
    public final void setStyle(int value) {
        this.style = value;
    }

    @Override
    public final void setMode(int value) {
        this.mode = value;
    }

    @Override
    public final void setRight(int value) {
        this.right = value;
    }

    @Override
    public final void setFactor(double value) {
        this.factor = value;
    }

    @Override
    public final void setLeft(int value) {
        this.left = value;
    }
}
