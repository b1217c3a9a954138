package app.chart2;

/**
 * Static helpers of the drawing and export code. Lengths of shapes and lines are kept in EMUs
 * (12700 to the point); these convert between points and EMUs.
 */
public final class NameUtil {
    public static final int EMU_PER_POINT = 12700;

    private NameUtil() {
    }

    public static int valueToUnits(double points) {
        return (int) Math.round(points * EMU_PER_POINT);
    }

    public static double unitsToValue(int units) {
        return units / (double) EMU_PER_POINT;
    }

    public static int toUnits(double points) {
        return valueToUnits(points);
    }

    /** Date-axis units (0 days, 1 months, 2 years) from the serial date earlier to later (see axis.AxisMath). */
    public static int countSteps(int unit, int later, int earlier, boolean date1904) {
        return axis.AxisMath.countBetween(unit, later, earlier, date1904);
    }

    /** The serial date moved back to the start of its date-axis unit. */
    public static int lookupIndex(int unit, int serial, boolean date1904) {
        return axis.AxisMath.align(unit, serial, date1904);
    }
}
