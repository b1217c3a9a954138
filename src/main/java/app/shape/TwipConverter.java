/*
 * Converts indexes to codes and accumulates a sum of squared differences. encode maps small
 * indexes through columnOffsets, and decode and toCode divide or multiply by accumulated, which
 * the constructor and setValue set to their argument divided by 16.
 */
package app.shape;

public final class TwipConverter implements GeometryFactory, ValueCodec {
    public double accumulated;
    public static final int[] columnOffsets;
    public static boolean isSpecialIndex(int index) {
        return index > 40 && index < 45;
    }

    static {
        columnOffsets = new int[] { 0, 16, 32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224,
                240, 256, 272, 288, 304, 320, 336, 352, 368, 384, 400, 416, 432, 448, 464, 480, 496, 512, 528, 544,
                560, 576, 592, 608, 624, 634, 634, 634, 634, 634 };
    }

    public TwipConverter() {
        this.accumulated = 0.0;
    }

    public TwipConverter(final double value) {
        this.accumulated = value / 16.0;
    }

    @Override
    public Selectable createPoint(final double n, final double n2) {
        this.accumulated += (n - n2) * (n - n2);
        return null;
    }

    @Override
    public Selectable createArcPoint(final double n, final double n2, final int n3) {
        if (n == n2) {
            return BoolValue.FALSE;
        }
        this.accumulated += (n - n2) * (n - n2) * n3;
        return null;
    }

    @Override
    public int encode(final int n) {
        if (n < 45) {
            return TwipConverter.columnOffsets[n];
        }
        return n << 4;
    }

    @Override
    public Selectable createBlank() {
        return ErrorValue.DIV0;
    }

    @Override
    public int decode(final int n) {
        return (int) (n / this.accumulated);
    }

    @Override
    public Selectable createPlaceholder() {
        return new NumberValue(this.accumulated);
    }

    @Override
    public int toIndex(final int n) {
        return n >> 4;
    }

    @Override
    public double getValueAt(final int n) {
        return n / 320.0;
    }

    @Override
    public void setValue(final double accumulated) {
        this.accumulated = accumulated / 16.0;
    }

    @Override
    public int toCode(final int n) {
        return (int) (n * this.accumulated);
    }
}
