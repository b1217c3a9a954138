/*
 * Converts between points and scaled integers with one factor. encode multiplies point+1 by scale
 * and truncates, toIndex divides by scale, and getValueAt divides by scale*20, which setValue
 * keeps in step with scale.
 */
package app.shape;

public final class PointScale implements ValueCodec {
    public double scale;
    public double inverseScale;

    public PointScale(double scale) {
        this.scale = scale;
        this.inverseScale = scale * 20.0;
    }

    @Override
    public final int encode(int point) {
        // For example, point 9 at scale 1.5 gives (10 * 1.5) = 15.
        int scaledPoint = (int) ((point + 1) * this.scale);
        return scaledPoint;
    }

    @Override
    public final int decode(int raw) {
        return raw;
    }

    @Override
    public final int toIndex(int point) {
        return (int) (point / this.scale);
    }

    @Override
    public final double getValueAt(int point) {
        double value = point / this.inverseScale;
        return value;
    }

    @Override
    public final void setValue(double scale) {
        this.scale = scale;
        this.inverseScale = scale * 20.0;
    }

    @Override
    public final int toCode(int index) {
        return index;
    }

}
