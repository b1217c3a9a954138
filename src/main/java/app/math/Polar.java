package app.math;

/** Offsets along a direction given in radians. */
public final class Polar {
    private Polar() {
    }

    /** The x part of length in direction angle, plus offset (0.5 rounds when cast to int). */
    public static double xOffset(double angle, double length, double offset) {
        return Math.cos(angle) * length + offset;
    }
}
