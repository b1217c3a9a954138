/*
 * Holds a point plus an x and y offset in mutable public fields, with no logic of its own.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class Anchor {
    public float offsetX;
    public float offsetY;
    public FloatPoint position;

    public Anchor() {}

    public Anchor(FloatPoint position, float offsetX, float offsetY) {
        this.position = position;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

}
