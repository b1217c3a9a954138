package app.chart.math;

/**
 * Arithmetic of the wave outlines (DoubleWaveShape, PresetShape5), where the adjusted shift moves
 * the top and bottom edges sideways.
 */
public final class ShapeMath {
    private ShapeMath() {
    }

    /** |value| * scale + offset: with scale 2 the x where a wave edge starts after a shift. */
    public static float absScaleAdd(float value, float scale, float offset) {
        return Math.abs(value) * scale + offset;
    }
}
