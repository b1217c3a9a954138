package app.shape;

/**
 * Only scale and precision are stored, and every other setter ignores its argument. The defaults
 * are precision 6 and scale 1.0.
 */
public final class ScaleSettings implements ScaleOptions {

    public int precision = 6;
    public double scale = 1.0;

    @Override
    public final void setRounding(int n) {
    }

    @Override
    public final void setLineWidth(int n) {
    }

    @Override
    public final void setMargin(int n) {
    }

    @Override
    public final void setScale(double scale) {
        this.scale = scale;
    }
    @Override
    public final void setSpacing(int n) {
    }


    @Override
    public final void setGridStep(int n) {
    }
    @Override
    public final void setDigits(int n) {
    }
    @Override
    public final void setOffset(int n) {
    }

    @Override
    public final void setUnit(int n) {
    }


    @Override
    public final void setCount(int n) {
    }
    @Override
    public final void setPrecision(int n) {
        this.precision = n;
    }


    @Override
    public final double getScale() {
        return this.scale;
    }
}
