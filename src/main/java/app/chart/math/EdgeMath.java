package app.chart.math;

/** Edge arithmetic of the callout outlines. */
public final class EdgeMath {

    /**
     * Where a corner arc of the given size starts at the far edge of a span (start, size), moved
     * by shift: start + size - radius + shift.
     */
    public static float offsetEdge(float start, float size, float radius, float shift) {
        return start + size - radius + shift;
    }
}
