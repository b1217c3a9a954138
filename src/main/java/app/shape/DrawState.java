/*
 * Mutable drawing context: index 0, a fresh Transform and ClipRegion, and a zero size, all public.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.ClipRegion;
import app.paint.Transform;

public final class DrawState {
    public int index = 0;
    public Transform matrix = new Transform();
    public ClipRegion position = new ClipRegion();
    public IntPoint size = new IntPoint(0, 0);
}
