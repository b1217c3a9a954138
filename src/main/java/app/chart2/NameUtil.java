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
}
