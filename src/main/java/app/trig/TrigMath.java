package app.trig;

/**
 * Angle helpers of the shape geometry, in degrees.
 */
public final class TrigMath {
    private TrigMath() {
    }

    /**
     * The arc tangent of value, converted by scale / divisor: with 180 and pi it comes out in
     * degrees, so 1 gives 45.
     */
    public static double arcTangent(double value, double scale, double divisor) {
        return Math.atan(value) * scale / divisor;
    }

    /**
     * The cosine of an angle in degrees, times scale, over divisor, plus offset: a point's x on an
     * ellipse of width scale (divisor 2) around the centre offset.
     */
    public static double cosScaleAdd(double degrees, double scale, double divisor, double offset) {
        return Math.cos(Math.toRadians(degrees)) * scale / divisor + offset;
    }
}
