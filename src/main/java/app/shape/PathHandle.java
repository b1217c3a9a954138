package app.shape;

import app.chart.geom.IntPoint;

/**
 * An adjust handle of a preset geometry on its 21600 grid: where the handle sits and the range it
 * may move in. Coordinates from Integer.MIN_VALUE up name guide results and adjust values rather
 * than fixed positions, as in the presets' point tables.
 */
public final class PathHandle {
    public final IntPoint position;
    public final IntPoint range;

    public PathHandle(IntPoint position, IntPoint range) {
        this.position = position;
        this.range = range;
    }
}
