package app.math;

import java.util.ArrayList;

/**
 * Adjust values of a shape turned into lengths.
 */
public final class AdjustMath {
    private AdjustMath() {
    }

    /**
     * The adjust value at index, in units of unit (100000 for DrawingML), as a share of length:
     * 50000 of 100000 over a length of 80 gives 40.
     */
    public static float scaledValue(Object values, int index, float unit, float length) {
        return androidx.activity.l_2.c(values, index, length, unit);
    }

    public static float scaleAdjust(ArrayList values, int index, float unit, float length) {
        return scaledValue(values, index, unit, length);
    }
}
