package trig;

/** Angle conversions of the chart geometry helpers. */
public final class AngleMath {
    private AngleMath() {
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }
}
