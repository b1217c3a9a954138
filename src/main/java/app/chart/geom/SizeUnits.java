package app.chart.geom;

/**
 * How many of each font size unit make a point, indexed by Font.unit (0 and 1 count as pixels, 2
 * pixel, 3 point, 4 inch, 5 document = 1/300 inch, 6 millimetre; pixels at 96 per inch): a size in
 * a unit divided by its divisor is the size in points, which text measuring takes.
 */
public final class SizeUnits {
    public static final float[] divisors = {96.0F / 72.0F, 96.0F / 72.0F, 96.0F / 72.0F, 1.0F, 1.0F / 72.0F, 300.0F / 72.0F, 25.4F / 72.0F};

    private SizeUnits() {
    }
}
