/*
 * Geometry sink that keeps only a scale factor and a precision, defaulting to 6 and 1.0. setFactor
 * stores the scale that getWidth returns, setColumnIndex stores the precision, and every other
 * setter ignores its argument.
 */
package app.shape;

public final class ScaleSettings implements Geometry {

    public int precision = 6;
    public double scale = 1.0;

    @Override
    public final void setTop(int n) {
    }

    @Override
    public final void setBottom(int n) {
    }

    @Override
    public final void setFirst(int n) {
    }

    @Override
    public final void setFactor(double scale) {
        this.scale = scale;
    }
    @Override
    public final void setLast(int n) {
    }


    @Override
    public final void setRowIndex(int n) {
    }
    @Override
    public final void setStyle(int n) {
    }
    @Override
    public final void setMode(int n) {
    }

    @Override
    public final void setRight(int n) {
    }


    @Override
    public final void setLeft(int n) {
    }
    /**
     * The column index argument is taken as the precision.
     */
    @Override
    public final void setColumnIndex(int n) {
        this.precision = n;
    }


    @Override
    public final double getWidth() {
        return this.scale;
    }
}
