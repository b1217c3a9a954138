/*
 * Base holding a scale and an x/y offset, all 0 at first; subclasses implement apply over a
 * TilingElement array and a FloatPoint.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.pdf.TilingElement;

public abstract class ModifierBase {
    public float scale;
    public float offsetX;
    public float offsetY;

    public ModifierBase() {
        this.offsetX = 0f;
        this.offsetY = 0f;
        this.scale = 0f;
    }

    public abstract void apply(TilingElement[] arg1, FloatPoint arg2);
}
