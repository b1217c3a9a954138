package android.support.v4.media;

/** The complement step of the incomplete beta function's mirrored branch. */
public final class WorkRequestHelper {
    private WorkRequestHelper() {
    }

    /** total - front * fraction / divisor: what is left of total once the mirrored side's share is taken. */
    public static double apply(double front, double fraction, double divisor, double total) {
        return total - front * fraction / divisor;
    }
}
