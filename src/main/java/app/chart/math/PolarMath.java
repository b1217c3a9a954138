package app.chart.math;

/**
 * Points on an ellipse, by angle in degrees, for the star and seal outlines of the shapes.
 */
public final class PolarMath {
    private PolarMath() {
    }

    /**
     * cos(degrees) * size / divisor + centre: the x of the point at that angle on an ellipse of
     * width size (divisor 2) around the centre.
     */
    public static double project(double degrees, double size, double divisor, double centre) {
        return Math.cos(Math.toRadians(degrees)) * size / divisor + centre;
    }

    public static double cosOffset(double degrees, double size, double divisor, double centre) {
        return project(degrees, size, divisor, centre);
    }

    public static double polarX(double degrees, double size, double divisor, double centre) {
        return project(degrees, size, divisor, centre);
    }

    /**
     * The angle of step of count equal steps around full, plus offset; the step angle is cut to
     * whole degrees as the callers' own base angles are (step 1 of 7 around 360 gives 51).
     */
    public static double stepAngle(int step, int full, int count, int offset) {
        return step * full / count + offset;
    }

    /**
     * cos(radians) * radius + centre: the x of the point at that angle on a circle of that radius
     * (the pie renderer's tangent points; androidx.appcompat.widget.e_2.a gives the y).
     */
    public static double pointX(double radians, double radius, double centre) {
        return Math.cos(radians) * radius + centre;
    }
}
