package math;

import app.chart.math.ShapeMath;

/** The shifted x of PresetShape5's wave edges; the arithmetic is ShapeMath's. */
public final class ShiftMath {
    private ShiftMath() {
    }

    public static float absScaled(float value, float scale, float offset) {
        return ShapeMath.absScaleAdd(value, scale, offset);
    }
}
