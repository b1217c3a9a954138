package app.chart.geom;

/**
 * The length units fonts are sized in (Font.unit: 0 world, 1 display, 2 pixel, 3 point, 4 inch,
 * 5 document, 6 millimetre): divisors[unit] is one such unit measured in points' worth of the
 * text layout's own size, so size / divisors[Font.UNIT_POINT] leaves a point size unchanged
 * (TextPainter.UNIT_SCALES over its point entry).
 */
public final class SizeUnits {
    public static final float[] divisors = new float[TextPainter.UNIT_SCALES.length];

    static {
        for (int i = 0; i < divisors.length; i++) {
            divisors[i] = TextPainter.UNIT_SCALES[i] / TextPainter.UNIT_SCALES[Font.UNIT_POINT];
        }
    }

    private SizeUnits() {
    }
}
