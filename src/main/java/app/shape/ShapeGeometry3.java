/*
 * Holds public geometry fields; getPercent turns the whole-number percent into a fraction.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.Size3;

public  final class ShapeGeometry3 {

    public ArrayList entries;

    public int count;

    public int width, height;

    public Size3 origin = new Size3(0.0F, 0.0F);

    public int index;

    public double [] xs, ys;

    public int percent;

    /** The percentage as a fraction of one. */
    public final float getPercent() {
        // For example, percent 25 returns 0.25.
        return (float)this.percent / 100.0F;
    }
}
