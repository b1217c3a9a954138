package app.shape;

/**
 * Two roles in one class, as the tree uses it. As a pair accumulator (SUMX2PY2) it sums x^2 + y^2
 * over the pairs. As a size codec (SizeProvider's scaled sizer) it keeps row heights in twips
 * times its scale; getValueAt turns a coded size back into points.
 */
public final class SumAccumulator3 implements GeometryFactory, ValueCodec {
    public double sum = 0.0;
    public double scale;

    public SumAccumulator3() {
        this(1.0);
    }

    public SumAccumulator3(double scale) {
        this.scale = scale;
    }

    @Override
    public final Selectable createPoint(double x, double y) {
        this.sum += x * x + y * y;
        return null;
    }

    @Override
    public final Selectable createArcPoint(double x, double y, int count) {
        this.sum += (x * x + y * y) * count;
        return null;
    }

    @Override
    public final Selectable createBlank() {
        return ErrorValue.DIV0;
    }

    @Override
    public final Selectable createPlaceholder() {
        return android.support.v4.media.FormulaFunctions.numberOrError(this.sum);
    }

    @Override
    public final int encode(int twips) {
        return (int) (twips * this.scale);
    }

    @Override
    public final int decode(int coded) {
        return (int) (coded / this.scale);
    }

    @Override
    public final double getValueAt(int coded) {
        return coded / (20.0 * this.scale);
    }

    @Override
    public final void setValue(double scale) {
        this.scale = scale;
    }

    @Override
    public final int toCode(int index) {
        return index;
    }

    @Override
    public final int toIndex(int coded) {
        return (int) (coded / this.scale);
    }
}
