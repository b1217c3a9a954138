package app.chart2;

/**
 * The units DrawingML effects are given in: lengths in EMU (12700 to a point) and angles in
 * 60000ths of a degree.
 */
public final class Units {
    private Units() {
    }

    /** EMU to points: 50800 gives 4. */
    public static double toPoints(double emu) {
        return emu / NameUtil.EMU_PER_POINT;
    }

    /** 60000ths of a degree to degrees: 2700000 gives 45. */
    public static double toDegrees(double angle) {
        return angle / 60000.0d;
    }

    /** A value rounded to the given number of decimals, halves to even (sparkline line weights, in points). */
    public static double convert(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_EVEN).doubleValue();
    }
}
