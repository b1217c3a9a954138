/*
 * Keeps one running double total that point calls grow and that setValue or the second constructor
 * replace. createPlaceholder reports the total as a NumberValue, and decode uses it as a divisor.
 */
package app.shape;

import android.support.v4.media.f_2;
import app.chart2.NameUtil;

public final class SquareSumAccumulator implements GeometryFactory, ValueCodec {
    public double total;

    public SquareSumAccumulator() {
        this.total = 0.0d;
    }

    @Override
    public final int decode(int i) {
        // Divides by the total and truncates toward zero: with total 4, decode(10) gives 2.
        return (int) (i / this.total);
    }

    @Override // ValueCodec
    public final int encode(int i) {
        return i;
    }

    @Override // GeometryFactory
    public final Selectable createBlank() {
        // A blank yields the DIV0 error value.
        return ErrorValue.DIV0;
    }

    @Override // GeometryFactory
    public final Selectable createPoint(double d, double d2) {
        this.total = f_2.a(d2, d2, d * d, this.total);
        return null;
    }

    @Override // GeometryFactory
    public final Selectable createPlaceholder() {
        return new NumberValue(this.total);
    }

    @Override // ValueCodec
    public final int toIndex(int i) {
        return i;
    }

    public SquareSumAccumulator(double d) {
        this.total = d;
    }

    @Override // GeometryFactory
    public final double getValueAt(int i) {
        // Steps of one twentieth: 30 gives 1.5.
        return i / 20.0d;
    }

    @Override // GeometryFactory
    public final void setValue(double d) {
        this.total = d;
    }

    @Override // GeometryFactory
    public final Selectable createArcPoint(double d, double d2, int i) {
        // Both coordinates zero returns BoolValue.FALSE and leaves the total as it is. Otherwise
        // each nonzero coordinate adds its square times i, so d 3, d2 4 and i 2 add 50.
        if (d == 0.0d) {
            if (d2 == 0.0d) {
                return BoolValue.FALSE;
            }
            this.total += d2 * d2 * i;
            return null;
        } else if (d2 == 0.0d) {
            this.total += d * d * i;
            return null;
        } else {
            this.total += ((d2 * d2) + (d * d)) * i;
            return null;
        }
    }

    /**
     * (i+1)/1440 of NameUtil.getDpi(), so 719 gives half.
     */
    @Override // ValueCodec
    public final int toCode(int i) {
        return (int) (((i + 1) / 1440.0d) * NameUtil.getDpi());
    }
}
